/*
 * Adds program-image and background-video helpers for premium screens that know their program.
 * setProgramImage requests the program's main image at a 16:9 size and loads it with Picasso, or
 * hides the view when there is no image. startVideoPlaying and stopVideoPlaying start and stop a
 * bundled teaser in a VideoView.
 */
package fr.m6.m6replay.sixplay.feature.premium.presentation

import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import com.squareup.picasso.Picasso

import fr.m6.m6replay.by.R
import fr.m6.m6replay.helper.ImageUri

abstract class BasePremiumSpecificFragment : BasePremiumFragment() {

    protected fun setProgramImage(view: ImageView?, width: Int) {
        if (view != null) {
            val mainImage = program?.mainImage
            if (mainImage != null) {
                // Integer division keeps a 16:9 box. For example, width 1280 gives 720, and width
                // 100 gives 56 because 900 / 16 is truncated.
                val height = width * 9 / 16
                val imageUri = ImageUri
                        .key(mainImage.key)
                        .width(width)
                        .height(height)
                        .fit(ImageUri.Fit.MAX)
                        .toString()
                // Picasso resizes and centre-crops to the same box requested in the image URI, so
                // the loaded bitmap exactly fills that size.
                Picasso
                        .with(context)
                        .load(imageUri)
                        .resize(width, height)
                        .centerCrop()
                        .into(view)
            } else {
                view.visibility = View.GONE
            }
        }
    }

    protected fun startVideoPlaying(view: VideoView?) {
        if (view != null && view.context != null) {
            val context = view.context
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // video plays from inside the app package.
            val uri = String.format("android.resource://%s/%d", context.packageName, R.raw.m6music_teaser_bg)

            view.setVideoPath(uri)
            // The background teaser loops without sound
            view.setOnPreparedListener { mp ->
                mp.isLooping = true
                mp.setVolume(0f, 0f)
            }
            view.start()
        }
    }

    protected fun stopVideoPlaying(view: VideoView?) {
        view?.stopPlayback()
    }
}
