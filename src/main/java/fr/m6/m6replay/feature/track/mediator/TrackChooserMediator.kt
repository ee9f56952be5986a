/*
 * Declares the component that connects a player's audio and subtitle plugins to a track chooser
 * view. It tells a listener about user picks and track list changes.
 */
package fr.m6.m6replay.feature.track.mediator

import fr.m6.m6replay.feature.track.TrackChooserView
import fr.m6.m6replay.media.player.Player
import fr.m6.m6replay.media.player.plugin.audio.AudioTrack
import fr.m6.m6replay.media.player.plugin.sub.SubtitlesTrack

interface TrackChooserMediator {

    /**
     * True when the player offers a real choice of tracks.
     */
    val isTrackListSelectable: Boolean

    fun setListener(listener: Listener?)

    fun setTrackChooserView(trackChooserView: TrackChooserView?)

    fun setPlayer(player: Player<*>?)

    interface Listener {
        fun onAudioTrackSelected(track: AudioTrack)

        // Null means subtitles were turned off.
        fun onSubtitlesTrackSelected(track: SubtitlesTrack?)

        fun onTrackListChanged()
    }
}
