/*
 * Exposes the player's audio tracks through AudioTracksPlugin by specialising ExoPlayerTrackPlugin
 * for C.TRACK_TYPE_AUDIO. The preferred language is stored in the shared DefaultTrackSelector's
 * parameters, so reads and writes go through the selector.
 */
package fr.m6.m6replay.media.player.exoplayer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.audio.AudioTracksPlugin
import fr.m6.m6replay.media.player.plugin.audio.DefaultAudioTrack

class ExoPlayerAudioTracksPlugin(player: SimpleExoPlayer, trackSelector: DefaultTrackSelector) : ExoPlayerTrackPlugin<AudioTrack>(player, trackSelector, C.TRACK_TYPE_AUDIO, true), AudioTracksPlugin {
    /**
     * Returns null when no preferred audio language is set.
     */
    override fun getPreferredLanguage() = trackSelector.parameters.preferredAudioLanguages.firstOrNull()

    override fun setPreferredLanguage(lang: String?) {
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredAudioLanguage(lang).build())
    }

    override fun TrackGroup.toTrack(trackIndex: Int): AudioTrack {
        // Only the group's first format is read; its id and language identify the track.
        val format = getFormat(0)
        return DefaultAudioTrack(trackIndex, format.id, format.language)
    }
}
