package fr.m6.m6replay.model

/**
 * Read-only platform settings supplied by implementations such as PlatformFromConfig.
 */
interface Platform {
    val prefix: String

    val secretKey: String

    val isPlayServicesMandatory: Boolean

    val code: String

    val registrationSource: String
}
