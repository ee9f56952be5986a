/*
 * Holds a single process-wide HeaderLogoFactory. createHeaderLogo returns null until setFactory
 * supplies one, and passing null removes it again.
 */
package fr.m6.m6replay.drawable

import android.content.Context

object HeaderLogoHandler {

    private var factory: HeaderLogoFactory? = null

    fun setFactory(factory: HeaderLogoFactory?) {
        HeaderLogoHandler.factory = factory
    }

    fun createHeaderLogo(context: Context, type: HeaderLogoType): HeaderLogo? {
        val factory = this.factory
        return if (factory != null) {
            factory.create(context, type)
        } else {
            null
        }
    }
}
