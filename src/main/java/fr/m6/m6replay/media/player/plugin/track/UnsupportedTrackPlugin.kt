/*
 * Stands in for a track plugin when no tracks are available. The setters only record values, while
 * the getters report an empty track list and a null preferred language and selection. Listeners
 * live in a copy-on-write list, and each one is told of this empty state once, when it is added.
 */
package fr.m6.m6replay.media.player.plugin.track

import java.util.concurrent.CopyOnWriteArrayList

/**
 * An unsupported track plugin that does nothing
 */
open class UnsupportedTrackPlugin<T : Track> : TrackPlugin<T> {

    private var enabled = false

    private var preferredLanguage: String? = null

    private var selectedTrack: T? = null

    private var listeners: MutableList<TrackStatePlugin.Listener<in T>> = CopyOnWriteArrayList<TrackStatePlugin.Listener<in T>>()

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun setSelectedTrack(track: T) {
        selectedTrack = track
    }

    override fun setPreferredLanguage(language: String?) {
        preferredLanguage = language
    }

    override fun addListener(listener: TrackStatePlugin.Listener<in T>) {
        // A listener that is already registered is neither added again nor notified again.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            notifyListener(listener)
        }
    }

    override fun removeListener(listener: TrackStatePlugin.Listener<in T>) {
        listeners.remove(listener)
    }


    private fun notifyListener(listener: TrackStatePlugin.Listener<in T>) {
        listener.onTrackListChanged(trackList)
        listener.onTrackSelected(getSelectedTrack())
    }

    override val trackList: List<T>
        get() = emptyList()

    override fun getPreferredLanguage(): String? = null

    /**
     * Always null, whatever was passed to setSelectedTrack.
     */
    fun getSelectedTrack(): T? = null
}
