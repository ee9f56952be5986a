package fr.m6.m6replay.drawable

import android.content.Context

/**
 * Makes the app's header logo for a size (set on HeaderLogoHandler).
 */
interface HeaderLogoFactory {
    fun create(context: Context, type: HeaderLogoType): HeaderLogo?
}
