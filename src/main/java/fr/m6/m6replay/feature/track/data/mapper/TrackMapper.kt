package fr.m6.m6replay.feature.track.data.mapper

import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack

/**
 * Gives the label shown for a player track, or null when the track is not to be offered.
 */
interface TrackMapper {
    fun toLabel(audioTrack: AudioTrack): String?

    fun toLabel(subtitlesTrack: SubtitlesTrack): String?
}
