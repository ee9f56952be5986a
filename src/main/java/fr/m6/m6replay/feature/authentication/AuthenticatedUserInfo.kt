package fr.m6.m6replay.feature.authentication

/**
 * Base class representing authentication details for 6play
 *
 * @param type The type of the authenticated user
 */
sealed class AuthenticatedUserInfo(val type: String) : AuthenticationInfo() {
    /**
     * Each subclass supplies uid and prefixedUid, and its constructor fixes type.
     */
    abstract val uid: String

    abstract val prefixedUid: String
}
