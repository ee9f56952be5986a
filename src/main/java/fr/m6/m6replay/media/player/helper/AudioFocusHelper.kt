/*
 * Requests and gives up Android audio focus for playback, using an AudioFocusRequest on API 26 and
 * above and the older listener and stream-type calls below it. One flag records whether focus is
 * held, so a repeated request or abandon is skipped. Abandon only acts after a request has set the
 * flag. Exceptions from the audio service are printed and swallowed, which leaves the flag as it
 * was.
 */
package fr.m6.m6replay.media.player.helper

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.AudioAttributesCompat

class AudioFocusHelper(context: Context,
                       private val audioAttributes: AudioAttributesCompat,
                       private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener) {

    /**
     * Null if the service lookup does not give an AudioManager; then neither method changes
     * anything.
     */
    private val manager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    /**
     * Built on first use and then reused, so abandon passes the same request object that was used
     * to gain focus. The value is null below API 26, where it is never read.
     */
    private val audioFocusRequest by lazy(LazyThreadSafetyMode.NONE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttributes.unwrap() as AudioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusChangeListener, Handler(Looper.getMainLooper()))
                .build()
        } else {
            null
        }
    }

    private var audioFocusGranted = false

    /**
     * Request the audio focus if needed
     */
    fun requestAudioFocus() {
        // Do we have the audio focus ? if not, ask it
        if (!audioFocusGranted) {
            try {
                manager?.apply {
                    // True for both GRANTED and DELAYED results, and false only for FAILED.
                    audioFocusGranted = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        requestAudioFocus(audioFocusRequest!!)
                    } else {
                        @Suppress("DEPRECATION")
                        requestAudioFocus(
                            audioFocusChangeListener,
                            audioAttributes.legacyStreamType,
                            AudioManager.AUDIOFOCUS_GAIN
                        )
                    } != AudioManager.AUDIOFOCUS_REQUEST_FAILED)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Abandon the audio focus
     */
    fun abandonAudioFocus() {
        // Do we have the audio focus ?
        if (audioFocusGranted) {
            try {
                manager?.apply {
                    // Becomes false when the abandon succeeds. It stays true only if the call
                    // returns FAILED, so a later abandon tries again.
                    audioFocusGranted = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        abandonAudioFocusRequest(audioFocusRequest!!)
                    } else {
                        @Suppress("DEPRECATION")
                        abandonAudioFocus(audioFocusChangeListener)
                    } == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
