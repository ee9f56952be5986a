/*
 * Sets poster art from the main image and a thumbnail from the vignette image on a preview program
 * builder, then sets the thumbnail aspect ratio.
 */
package fr.m6.m6replay.tv.feature.recommendations.utils

import android.support.media.tv.BasePreviewProgram

import fr.m6.m6replay.helper.ImageUri
import fr.m6.m6replay.model.Image
import fr.m6.m6replay.model.replay.ImageCollection

fun <T : BasePreviewProgram.Builder<*>> T.addImages(imageItem: ImageCollection): T = apply {
    // If either image is missing, its URI is null, and that null is passed to the setter.
    val posterArtUri = imageItem.mainImage?.let { ImageUri.key(it.key).toUri() }
    val thumbnailUri = imageItem.getImage(Image.Role.VIGNETTE)
        ?.let { ImageUri.key(it.key).toUri() }

    setPosterArtUri(posterArtUri)
    setThumbnailUri(thumbnailUri)
    // 0 is the 16:9 thumbnail aspect ratio
    setThumbnailAspectRatio(0)
}
