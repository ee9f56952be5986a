/*
 * Maps each HeaderLogoType to a pair of start and end drawable resources and builds a
 * TwoImagesHeaderDrawable from them. The result is null when the start image cannot be loaded.
 * When only the end image is missing, the drawable has a single layer and setEndColor has no
 * effect.
 */
package fr.m6.m6replay.drawable

import android.content.Context
import fr.m6.m6replay.plugin.headerlogo.R

class TwoImagesHeaderFactory : HeaderLogoFactory {

    override fun create(context: Context, type: HeaderLogoType): TwoImagesHeaderDrawable? {
        // This when is used as an expression, so it must cover every enum constant and needs no
        // else branch. Adding a HeaderLogoType stops compilation here until the new type is
        // mapped.
        return when (type) {
            HeaderLogoType.TYPE_SMALL_LIGHT -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_small_light, R.drawable.logo_header_end_small_light)
            HeaderLogoType.TYPE_SMALL -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_small, R.drawable.logo_header_end_small)
            HeaderLogoType.TYPE_MEDIUM_LIGHT -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_medium_light, R.drawable.logo_header_end_medium_light)
            HeaderLogoType.TYPE_MEDIUM -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_medium, R.drawable.logo_header_end_medium)
            HeaderLogoType.TYPE_LARGE_LIGHT -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_large_light, R.drawable.logo_header_end_large_light)
            HeaderLogoType.TYPE_LARGE -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_large, R.drawable.logo_header_end_large)
            HeaderLogoType.TYPE_XLARGE_LIGHT -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_xlarge_light, R.drawable.logo_header_end_xlarge_light)
            HeaderLogoType.TYPE_XLARGE -> TwoImagesHeaderDrawable.create(context, R.drawable.logo_header_start_xlarge, R.drawable.logo_header_end_xlarge)
        }
    }
}
