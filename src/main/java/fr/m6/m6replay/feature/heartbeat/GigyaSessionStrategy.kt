/*
 * Gives Gigya-based authentication info when a Gigya account is connected, and otherwise falls
 * back to another strategy, forming a chain. The M6GigyaManager is injected from the scope at
 * construction, and each read checks the connection state again.
 */
package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.GigyaAuthenticatedUserInfo
import fr.m6.m6replay.manager.M6GigyaManager
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

class GigyaSessionStrategy(
    private val scope: Scope,
    private val next: SessionAuthenticationStrategy
) : SessionAuthenticationStrategy {

    @Inject
    lateinit var gigyaManager: M6GigyaManager

    init {
        Toothpick.inject(this, scope)
    }

    /**
     * Get gigya user information if there's a user connected, otherwise delegate to the next strategy
     */
    override val authenticationInfo: AuthenticationInfo
        get() {
            // uid is null both when not connected and when connected with no account; for example,
            // connected with a null account falls through to next.
            val uid = if (gigyaManager.isConnected) gigyaManager.account?.uid else null
            return if (uid != null) GigyaAuthenticatedUserInfo(uid) else next.authenticationInfo
        }
}
