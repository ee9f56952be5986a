/*
 * Gives premium error screens two helpers: show the current program's main image at a 16:9 size,
 * and loop a bundled teaser video silently in the background. setProgramImage reads program from
 * the base class and either loads a sized image into the view or hides the view when there is
 * none. startVideoPlaying and stopVideoPlaying are meant to be called as a pair around the view's
 * lifetime.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import com.squareup.picasso.Picasso

import fr.m6.m6replay.helper.ImageUri
import fr.m6.m6replay.tv.R

abstract class BasePremiumSpecificFragment : BasePremiumFragment() {

    protected fun setProgramImage(programImageView: ImageView?, programImageWidth: Int) {
        programImageView?.let {
            val programImage = program?.mainImage
            if (programImage != null) {
                // 16:9 ratio
                val programImageHeight = programImageWidth * 9 / 16
                // The same size goes to the image request and to Picasso's resize, so the
                // center-cropped result matches the requested dimensions.
                val imageUri = ImageUri.key(programImage.key).width(programImageWidth)
                        .height(programImageHeight).fit(ImageUri.Fit.MAX).toString()

                val picasso = Picasso.with(context)
                picasso.load(imageUri)
                        .resize(programImageWidth, programImageHeight)
                        .centerCrop()
                        .into(programImageView)
            } else {
                // Without a main image the view is removed from layout rather than left blank.
                it.visibility = View.GONE
            }
        }
    }

    protected fun startVideoPlaying(videoView: VideoView?) {
        // A null view makes this a no-op.
        videoView ?: return

        val context: Context = getContext()
        // The URI points at a raw resource packaged in the app.
        val videoUri =
            "android.resource://" + context.getPackageName() + "/" + R.raw.m6music_teaser_bg
        videoView.setVideoPath(videoUri)

        // Looping and volume can only be set on the MediaPlayer, which is handed over once
        // preparation finishes.
        videoView.setOnPreparedListener { mediaPlayer ->
            // Set looping and mute
            mediaPlayer.isLooping = true
            mediaPlayer.setVolume(0f, 0f)
        }
        videoView.start()
    }

    protected fun stopVideoPlaying(videoView: VideoView?) {
        videoView?.stopPlayback()
    }
}
