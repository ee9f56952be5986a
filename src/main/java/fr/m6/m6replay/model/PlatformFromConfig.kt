/*
 * Supplies platform settings from Android string and boolean resources, read once when the object
 * is built.
 */
package fr.m6.m6replay.model

import android.content.Context

import fr.m6.m6replay.lib.R

class PlatformFromConfig(context: Context) : Platform {
    /**
     * Every value is read in the constructor, so the Context is not kept and later resource
     * changes are not seen.
     */
    override val prefix: String = context.getString(R.string.platform_prefix)
    override val secretKey: String = context.getString(R.string.platform_secret_key)
    override val isPlayServicesMandatory: Boolean = context.resources.getBoolean(R.bool.platform_play_services_mandatory)
    override val code: String = context.getString(R.string.platform_code)
    override val registrationSource: String = context.getString(R.string.platform_registration_source)
}
