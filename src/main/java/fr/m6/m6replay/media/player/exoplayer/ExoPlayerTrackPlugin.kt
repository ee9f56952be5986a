/*
 * Exposes the tracks of one ExoPlayer renderer type as a track plugin. A player listener rebuilds
 * the track list and selected index whenever tracks change, and observable properties push those
 * changes to registered listeners. Choosing a track writes a selection override into the
 * DefaultTrackSelector instead of setting the index. The new index only appears once ExoPlayer
 * reports tracks again. Enabling or disabling toggles the renderer through selector parameters,
 * then posts the subclass hooks to the handler.
 */
package fr.m6.m6replay.media.player.exoplayer

import android.os.Handler
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import fr.m6.m6replay.media.player.plugin.track.Track
import fr.m6.m6replay.media.player.plugin.track.TrackPlugin
import fr.m6.m6replay.media.player.plugin.track.TrackStatePlugin
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.properties.Delegates

abstract class ExoPlayerTrackPlugin<T : Track>(
        protected val player: SimpleExoPlayer,
        protected val trackSelector: DefaultTrackSelector,
        private val trackType: Int, enabled: Boolean) : TrackPlugin<T> {

    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the posted hooks
     * run later on that thread.
     */
    private val handler = Handler()

    private val listeners = CopyOnWriteArrayList<TrackStatePlugin.Listener<in T>>()
    /**
     * Minus one means no selection; listeners hear only real changes, so assigning the same index
     * twice notifies nothing.
     */
    protected var selectedTrackIndex: Int by Delegates.observable(-1) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            notifyTrackSelectedListeners()
        }
    }
    private val eventListener = object : Player.Listener {
        override fun onTracksChanged(array: TrackGroupArray, array1: TrackSelectionArray) {
            updateTracks(array1)
        }
    }
    /**
     * Returns null for minus one or for a stale index past the list end, such as index 3 with two
     * tracks.
     */
    fun getSelectedTrack(): T? = if (selectedTrackIndex in trackList.indices) {
            trackList[selectedTrackIndex]
        } else null

    override fun setSelectedTrack(track: T) {
            // A track absent from the list gives minus one, which changeTrack rejects.
            changeTrack(trackList.indexOf(track))
        }

    /**
     * Lists are compared element by element, so rebuilding an equal list does not re-notify.
     */
    final override var trackList: List<T> by Delegates.observable(emptyList<T>()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            notifyTrackListChangedListeners()
        }
    }
        private set

    private var enabled: Boolean = enabled

    final override fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
            makeEnabled(enabled)
        }

    /**
     * Posting the hook means onEnabled or onDisabled runs only after the whole subclass
     * constructor has finished.
     */
    init {
        player.addListener(eventListener)
        makeEnabled(enabled)
    }

    private fun post(runnable: () -> Unit) {
        handler.post(runnable)
    }

    private fun makeEnabled(enabled: Boolean) {
        if (enabled) {
            enable()
            post { onEnabled() }
        } else {
            disable()
            post { onDisabled() }
        }
    }

    private fun enable() {
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setRendererDisabled(player.findTrackTypeRendererIndex(), false))
    }

    private fun disable() {
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setRendererDisabled(player.findTrackTypeRendererIndex(), true))
    }

    private fun updateTracks(array: TrackSelectionArray?) {
        val rendererIndex = player.findTrackTypeRendererIndex()
        // The index is negative when the player has no renderer of this type; the list then
        // empties and the selection clears.
        if (rendererIndex >= 0) {
            val typeTrackGroup = trackSelector.currentMappedTrackInfo?.getTrackGroups(rendererIndex)
            val trackGroup = array?.get(rendererIndex)?.trackGroup
            trackList = typeTrackGroup.toTrackList()
            // The selection is the position of the currently selected group among the renderer's
            // groups; a null selection gives minus one.
            selectedTrackIndex = trackGroup?.let { typeTrackGroup?.indexOf(it) } ?: -1
        } else {
            trackList = emptyList()
            selectedTrackIndex = -1
        }
    }

    /**
     * The copy-on-write list lets a listener remove itself during notification without breaking
     * the loop.
     */
    internal fun notifyTrackListChangedListeners() {
        listeners.forEach { notifyTrackListChangedListener(it) }
    }

    internal fun notifyTrackSelectedListeners() {
        listeners.forEach { notifyTrackSelectedListener(it) }
    }

    private fun notifyListener(listener: TrackStatePlugin.Listener<in T>) {
        notifyTrackListChangedListener(listener)
        notifyTrackSelectedListener(listener)
    }

    private fun notifyTrackListChangedListener(listener: TrackStatePlugin.Listener<in T>) {
        listener.onTrackListChanged(trackList)
    }

    private fun notifyTrackSelectedListener(listener: TrackStatePlugin.Listener<in T>) {
        listener.onTrackSelected(getSelectedTrack())
    }

    private fun changeTrack(index: Int) {
        // Reselecting the current index is ignored, and so is any index outside the list.
        if (index in trackList.indices && index != selectedTrackIndex) {
            val rendererIndex = player.findTrackTypeRendererIndex()
            val trackInfo = trackSelector.currentMappedTrackInfo
            val typeTrackGroup = trackInfo?.getTrackGroups(rendererIndex)
            // Override the selection with every track of the chosen group
            typeTrackGroup?.get(index)?.let {
                // For a group of length 3 at index 1 this builds SelectionOverride(1, 0, 1, 2).
                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(rendererIndex, typeTrackGroup,
                        DefaultTrackSelector.SelectionOverride(index, *(0 until it.length).toList().toIntArray())))
            }
        }
    }

    private fun TrackGroupArray?.toTrackList(): List<T> {
        this ?: return emptyList()
        // Empty groups are skipped but keep their original index, so groups of lengths 2, 0 and 1
        // give tracks with indices 0 and 2.
        return (0 until length).filter {
            it in 0 until length && this[it]?.length ?: 0 > 0
        }.map {
            this[it].toTrack(it)
        }
    }

    private fun SimpleExoPlayer.findTrackTypeRendererIndex(type: Int): Int {
        // The first matching renderer wins; a second renderer of the same type is never
        // controlled.
        for (i in 0 until rendererCount) {
            if (type == getRendererType(i)) {
                return i
            }
        }
        return -1
    }

    private fun SimpleExoPlayer.findTrackTypeRendererIndex(): Int {
        return findTrackTypeRendererIndex(trackType)
    }

    override fun addListener(listener: TrackStatePlugin.Listener<in T>) {
        // Duplicates are ignored; a new listener immediately receives the current list and
        // selection.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            notifyListener(listener)
        }
    }

    override fun removeListener(listener: TrackStatePlugin.Listener<in T>) {
        listeners.remove(listener)
    }

    /**
     * The trackIndex is the group's position in the renderer's TrackGroupArray, the same index
     * changeTrack later overrides.
     */
    protected abstract fun TrackGroup.toTrack(trackIndex: Int): T

    /**
     * Runs on the handler after every enable, including the one made during construction.
     */
    protected open fun onEnabled() {
        // No-op
    }

    protected open fun onDisabled() {
        // No-op
    }
}
