package fr.m6.m6replay.media.player.plugin.track

import fr.m6.m6replay.media.player.PlayerState

/**
 * Observable part of a plugin to manage tracks (audio, subtitles, ...).
 */
interface TrackStatePlugin<T : Track> : PlayerState.PlayerStatePlugin {

    val trackList: List<T>

    /**
     * The "in T" variance lets a Listener<Track> observe a plugin of any track subtype.
     */
    fun addListener(listener: Listener<in T>)

    fun removeListener(listener: Listener<in T>)

    interface Listener<T : Track> {
        fun onTrackListChanged(trackList: List<T>)
        // Null is allowed here.
        fun onTrackSelected(track: T?)
    }
}
