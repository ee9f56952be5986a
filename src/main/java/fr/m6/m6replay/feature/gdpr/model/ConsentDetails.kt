/*
 * Sealed base for consent entries. Each entry carries its Type, a yes/no consent flag and a form
 * string.
 */
package fr.m6.m6replay.feature.gdpr.model

sealed class ConsentDetails {
    abstract val type: Type
    abstract val consent: Boolean
    abstract val form: String

    enum class Type(val value: String) {
        AD_TARGETING("adtargeting"),
        ANALYTICS("analytics"),
        PERSONALIZATION("personalization"),
        MULTIDEVICE_MATCHING("multidevicematching");
    }

    companion object
}
