package fr.m6.m6replay.drawable

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.support.annotation.DrawableRes
import android.support.v4.content.res.ResourcesCompat

/**
 * Header logo drawn as a start image and an optional end image, each tinted separately
 */
class TwoImagesHeaderDrawable private constructor(drawables: Array<Drawable>) : LayerDrawable(drawables), HeaderLogo {
    /**
     * Set the first colour part
     *
     * @param color The color
     */
    override fun setStartColor(color: Int) {
        if (numberOfLayers > 0) {
            // MULTIPLY scales each pixel's channels by the colour. White areas take the colour
            // exactly and black areas stay black.
            getDrawable(0).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Set the second colour part
     *
     * @param color The color
     */
    override fun setEndColor(color: Int) {
        // A drawable built from the start image alone has one layer, so the end colour is ignored
        // for it.
        if (numberOfLayers > 1) {
            getDrawable(1).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * The layer drawable itself is the logo, so colours set through HeaderLogo apply to what is
     * displayed.
     */
    override val drawable: Drawable
        get() = this

    companion object {

        /**
         * Create a TwoImagesHeaderDrawable with one drawable
         *
         * @param startDrawable Drawable used as first part of the drawable
         * @return The created TwoImagesHeaderDrawable
         */
        fun create(startDrawable: Drawable): TwoImagesHeaderDrawable {
            return TwoImagesHeaderDrawable(arrayOf(startDrawable))
        }

        /**
         * Create a TwoImagesHeaderDrawable with two drawables
         *
         * @param startDrawable Drawable used as first part of the drawable
         * @param endDrawable   Drawable used as second part of the drawable
         * @return The created TwoImagesHeaderDrawable
         */
        fun create(startDrawable: Drawable, endDrawable: Drawable): TwoImagesHeaderDrawable {
            return TwoImagesHeaderDrawable(arrayOf(startDrawable, endDrawable))
        }

        /**
         * Create a TwoImagesHeaderDrawable with two or one drawables.
         *
         * @param context       The context
         * @param startResId Resource ID of the drawable used at first part of the drawable
         * @param endResId   Resource ID of the drawable used at second part of the drawable
         * @return The created TwoImagesHeaderDrawable or null if the start drawable can't be loaded
         */
        fun create(context: Context, @DrawableRes startResId: Int, @DrawableRes endResId: Int): TwoImagesHeaderDrawable? {
            // Both resources are loaded before either is checked. A null end drawable gives a
            // single-layer logo, while a null start drawable makes the whole result null.
            val startDrawable = ResourcesCompat.getDrawable(context.resources, startResId, null)
            val endDrawable = ResourcesCompat.getDrawable(context.resources, endResId, null)
            return if (startDrawable != null) {
                if (endDrawable != null) {
                    create(startDrawable, endDrawable)
                } else {
                    create(startDrawable)
                }
            } else {
                null
            }
        }
    }
}
