/*
 * Adapts the track chooser to remote-control navigation, with focus kept inside the view. Each
 * constructor fetches the audio and subtitle radio groups, and each track list change rewires the
 * buttons' focus targets. Center or Enter walks from the audio group to the subtitle group and
 * then asks closeListener to close, while Back asks to close at once.
 */
package fr.m6.m6replay.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup

import fr.m6.m6replay.feature.track.BaseTrackChooserView
import fr.m6.m6replay.tv.R

class TvTrackChooserView : BaseTrackChooserView {
    /**
     * May be null; Back is still consumed then, but nothing closes.
     */
    var closeListener: CloseListener? = null

    constructor(context: Context) : super(context) {
        // Each constructor repeats both lookups so the groups are set however the view is built.
        audioRadioGroup = findViewById<View>(R.id.audio_radio_group) as RadioGroup
        subtitlesRadioGroup = findViewById<View>(R.id.subtitles_radio_group) as RadioGroup
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        audioRadioGroup = findViewById<View>(R.id.audio_radio_group) as RadioGroup
        subtitlesRadioGroup = findViewById<View>(R.id.subtitles_radio_group) as RadioGroup
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        audioRadioGroup = findViewById<View>(R.id.audio_radio_group) as RadioGroup
        subtitlesRadioGroup = findViewById<View>(R.id.subtitles_radio_group) as RadioGroup
    }

    override fun getLayoutId(): Int {
        return R.layout.player_track_chooser
    }

    override fun getRadioButtonLayoutId(): Int {
        return R.layout.player_track_chooser_radio_button
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the key-down of Back is caught here; its key-up falls through to super and to the
        // checks below.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            val listener = closeListener
            listener?.onRequestClose()
            // Reports the event as handled even when no listener is set.
            return true
        } else {
            // Super runs first, so the focused radio button handles the key before focus moves or
            // the chooser closes.
            val result = super.dispatchKeyEvent(event)
            val keyCode = event.keyCode
            // Example: Center released in the audio group focuses the subtitle group's checked
            // button, and released in the subtitle group it requests close.
            if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                val audioRadioGroup = audioRadioGroup
                if (audioRadioGroup != null && audioRadioGroup.hasFocus()) {
                    val subtitlesRadioGroup = subtitlesRadioGroup
                    if (subtitlesRadioGroup != null) {
                        requestFocusOnCheckedRadioButton(subtitlesRadioGroup)
                    }
                } else {
                    val subtitlesRadioGroup = subtitlesRadioGroup
                    if (subtitlesRadioGroup != null && subtitlesRadioGroup.hasFocus()) {
                        val listener = closeListener
                        listener?.onRequestClose()
                    }
                }
            }

            return result
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding the view leaves focus alone; only VISIBLE moves it to the checked audio button.
        if (visibility == View.VISIBLE) {
            val audioRadioGroup = audioRadioGroup
            if (audioRadioGroup != null) {
                requestFocusOnCheckedRadioButton(audioRadioGroup)
            }
        }
    }

    override fun onAudioTracksChanged() {
        super.onAudioTracksChanged()
        val audioRadioGroup = audioRadioGroup
        if (audioRadioGroup != null) {
            keepHorizontalFocus(audioRadioGroup)

            // The first audio button's Up target is itself, which keeps Up from leaving the
            // chooser at the top.
            if (audioRadioGroup.childCount > 0) {
                audioRadioGroup.getChildAt(0)?.apply {
                    nextFocusUpId = id
                }
            }
        }
    }

    override fun onSubtitlesTracksChanged() {
        super.onSubtitlesTracksChanged()
        val subtitlesRadioGroup = subtitlesRadioGroup
        if (subtitlesRadioGroup != null) {
            keepHorizontalFocus(subtitlesRadioGroup)

            if (subtitlesRadioGroup.childCount > 0) {
                // Mirrors the audio case: the last subtitle button's Down target is itself.
                subtitlesRadioGroup.getChildAt(subtitlesRadioGroup.childCount - 1)?.apply {
                    nextFocusDownId = id
                }
            }
        }
    }

    private fun keepHorizontalFocus(group: RadioGroup) {
        // Make sure that focus is not moved when pressing left or right arrow keys
        for (i in 0 until group.childCount) {
            group.getChildAt(i)?.apply {
                nextFocusLeftId = id
                nextFocusRightId = id
            }
        }
    }

    private fun requestFocusOnCheckedRadioButton(group: RadioGroup) {
        val id = group.checkedRadioButtonId
        // RadioGroup reports -1 when nothing is checked, and then the group itself takes focus.
        if (id != -1) {
            group.findViewById<View>(id).requestFocus()
        } else {
            group.requestFocus()
        }
    }

    interface CloseListener {
        fun onRequestClose()
    }
}
