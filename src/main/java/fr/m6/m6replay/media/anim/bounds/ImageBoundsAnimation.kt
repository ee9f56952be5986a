package fr.m6.m6replay.media.anim.bounds

import android.graphics.Matrix
import android.widget.ImageView

import fr.m6.m6replay.util.ViewUtils

/**
 * Animation used with an ImageView to change its bounds.
 *
 * @property imageView The imageView to animate.
 */
class ImageBoundsAnimation(private val imageView: ImageView,
                           left: Int, top: Int, right: Int, bottom: Int,
                           reverse: Boolean) : BoundsAnimation(imageView, left, top, right, bottom, reverse) {

    /**
     * Reused on every frame instead of allocating a new matrix.
     */
    private val tmpMatrix = Matrix()
    private val startMatrix = Matrix(imageView.imageMatrix)
    private val endMatrix = Matrix(imageView.imageMatrix).apply {
        // Scale is target size over start size: a 200px-wide view animated to 100px gets an
        // x scale of 0.5. A view with a width or height of 0 keeps its matrix unscaled.
        if (startRight > startLeft && startBottom > startTop) {
            postScale((right - left).toFloat() / (startRight - startLeft), (bottom - top).toFloat() / (startBottom - startTop))
        }
    }

    override fun applyTransformation(interpolatedTime: Float) {
        super.applyTransformation(interpolatedTime)
        imageView.imageMatrix = ViewUtils.lerp(startMatrix, endMatrix, interpolatedTime, tmpMatrix)
    }
}
