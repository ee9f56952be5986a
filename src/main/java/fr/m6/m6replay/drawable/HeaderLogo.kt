/*
 * Contract for a header logo drawable whose start and end parts take separate colours.
 */
package fr.m6.m6replay.drawable

import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt

interface HeaderLogo {

    val drawable: Drawable

    fun setStartColor(@ColorInt startColor: Int)

    fun setEndColor(@ColorInt endColor: Int)
}
