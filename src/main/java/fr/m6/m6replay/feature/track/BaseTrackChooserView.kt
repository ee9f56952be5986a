/*
 * Builds a track chooser panel that inflates a layout chosen by the subclass and fills two
 * optional radio groups with one button per audio or subtitles track. Setting a track list
 * rebuilds the matching group, and each button's id equals its track's index, so a checked id maps
 * straight back to the list entry handed to the listener. Subclasses assign audioRadioGroup and
 * subtitlesRadioGroup; a group assigned after its list was set stays empty until the list is set
 * again. Selection made through selectAudioTrack or selectSubtitlesTrack does not reach the
 * listener.
 */
package fr.m6.m6replay.feature.track

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import kotlin.properties.Delegates

/**
 * A [ConstraintLayout] that should be used to inflate track chooser views.
 */
abstract class BaseTrackChooserView : ConstraintLayout, TrackChooserView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * checkTrack clears this around its check call, so the group listeners skip selections made by
     * code.
     */
    private var notifyCheckChanged = true

    private var listener: TrackChooserView.Listener? = null

    override fun setListener(listener: TrackChooserView.Listener?) {
        this.listener = listener
    }

    private val inflater = LayoutInflater.from(context)

    override fun setAudioTracks(tracks: List<TrackChooserView.AudioTrack>) {
        audioTracks = tracks
    }

    override fun setSubtitlesTracks(tracks: List<TrackChooserView.SubtitlesTrack>) {
        subtitlesTracks = tracks
    }

    /**
     * The JVM name keeps this setter from clashing with the interface's setAudioTracks, which has
     * the same erased signature.
     */
    @set:JvmName("setAudioTrackList") // setAudioTracks is the TrackChooserView function
    private var audioTracks: List<TrackChooserView.AudioTrack> by Delegates.observable(emptyList<TrackChooserView.AudioTrack>()) { property, oldValue, newValue ->
        audioRadioGroup?.run { setTracks(newValue) }
        // Every assignment, even of an equal list, rebuilds the buttons before the subclass hook
        // runs.
        onAudioTracksChanged()
    }

    @set:JvmName("setSubtitlesTrackList")
    private var subtitlesTracks: List<TrackChooserView.SubtitlesTrack> by Delegates.observable(emptyList<TrackChooserView.SubtitlesTrack>()) { property, oldValue, newValue ->
        subtitlesRadioGroup?.run { setTracks(newValue) }
        onSubtitlesTracksChanged()
    }

    protected var audioRadioGroup by Delegates.observable<RadioGroup?>(null) { property, oldValue, newValue ->
        oldValue?.run { setOnCheckedChangeListener(null) }
        newValue?.run {
            setOnCheckedChangeListener { group, checkedId ->
                if (notifyCheckChanged && checkedId != View.NO_ID) {
                    // The checked id is the button's index, so the third button (id 2) selects
                    // audioTracks[2].
                    val audioTrack = audioTracks[checkedId]
                    listener?.onAudioTrackSelected(audioTrack)
                }
            }
        }
    }

    protected var subtitlesRadioGroup by Delegates.observable<RadioGroup?>(null) { property, oldValue, newValue ->
        oldValue?.run { setOnCheckedChangeListener(null) }
        newValue?.run {
            setOnCheckedChangeListener { group, checkedId ->
                if (notifyCheckChanged && checkedId != View.NO_ID) {
                    // This uses the same index mapping as the audio group, so the ids here refer
                    // to subtitlesTracks.
                    val subtitlesTrack = subtitlesTracks[checkedId]
                    listener?.onSubtitlesTrackSelected(subtitlesTrack)
                }
            }
        }
    }

    /**
     * Returns the layout identifier to inflate the view.
     *
     * @return the layout identifier
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Returns the layout identifier for an item of track.
     *
     * @return the item layout identifier
     */
    protected abstract fun getRadioButtonLayoutId(): Int

    /**
     * Called when the list of audio tracks is updated.
     */
    protected open fun onAudioTracksChanged() {}

    /**
     * Called when the list of subtitles tracks is updated.
     */
    protected open fun onSubtitlesTracksChanged() {}

    init {
        // This runs during construction, before any subclass fields are initialised, so
        // getLayoutId must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    private fun RadioGroup.setTracks(tracks: List<TrackChooserView.Track>) {
        removeTracks()
        addTracks(tracks)
    }

    private fun RadioGroup.addTracks(tracks: List<TrackChooserView.Track>) {
        tracks.forEachIndexed { index, track ->
            (inflater.inflate(getRadioButtonLayoutId(), this, false) as RadioButton).apply {
                // Ids start at 0 in every group, so they are unique only within one group.
                id = index
                text = track.label
            }.also { addView(it) }
        }
    }

    private fun RadioGroup.removeTracks() {
        removeAllViews()
        // Resetting the remembered checked id lets a later check of the same index take effect on
        // the new buttons.
        clearCheck()
    }

    override fun selectAudioTrack(audioTrack: TrackChooserView.AudioTrack?) {
        audioRadioGroup?.run { checkTrack(audioTrack, audioTracks) }
    }

    override fun selectSubtitlesTrack(subtitlesTrack: TrackChooserView.SubtitlesTrack) {
        subtitlesRadioGroup?.run { checkTrack(subtitlesTrack, subtitlesTracks) }
    }

    private fun RadioGroup.checkTrack(track: TrackChooserView.Track?, tracks: List<TrackChooserView.Track>) {
        notifyCheckChanged = false
        // indexOf gives -1 (View.NO_ID) for a null or unknown track, which leaves nothing checked.
        check(tracks.indexOf(track))
        notifyCheckChanged = true
    }
}
