/*
 * Holds one process-wide SessionAuthenticationStrategy. Callers must call setStrategy before
 * reading authenticationInfo, and every read delegates to whichever strategy is current.
 */
package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo

object SessionAuthenticationProvider {

    /**
     * Reading before setStrategy throws IllegalArgumentException rather than returning a default.
     */
    private val strategy: SessionAuthenticationStrategy
        get() = _strategy ?: throw IllegalArgumentException("SessionAuthenticationStrategy not provided")

    private var _strategy: SessionAuthenticationStrategy? = null

    @JvmStatic
    val authenticationInfo: AuthenticationInfo
        get() {
            return strategy.authenticationInfo
        }

    @JvmStatic
    fun setStrategy(strategy: SessionAuthenticationStrategy) {
        // A later call replaces the strategy, and the next authenticationInfo read uses the new
        // one.
        _strategy = strategy
    }
}
