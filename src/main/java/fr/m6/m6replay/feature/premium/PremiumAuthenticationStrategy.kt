package fr.m6.m6replay.feature.premium

import fr.m6.m6replay.feature.authentication.AuthenticationInfo

/**
 * Strategy providing the authentication info of the premium user.
 * The active strategy is held by [PremiumUserLocator].
 *
 * @see [AuthenticationInfo]
 */
interface PremiumAuthenticationStrategy {

    /**
     * Returns the current authentication info of the user.
     */
    fun getAuthenticationInfo(): AuthenticationInfo

    /**
     * Add a listener to get notified whenever the premium user id changes.
     */
    fun registerPremiumUserIdChangedListener(listener: PremiumUserIdChangedListener)

    /**
     * Release the strategy and any associated dependencies.
     */
    fun release()

    /**
     * An empty companion lets extension members be declared on
     * PremiumAuthenticationStrategy.Companion.
     */
    companion object
}
