/*
 * Supplies session authentication info from the connected BytelAccountProvider account when one
 * exists. Otherwise it delegates to the next strategy in the chain.
 */
package fr.m6.m6replay.tv.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.IptvAuthenticatedUserInfo
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationStrategy
import fr.m6.m6replay.tv.feature.premium.BytelAccountProvider

import toothpick.Scope
import toothpick.Toothpick

class BytelSessionStrategy(private val scope: Scope,
                           private val next: SessionAuthenticationStrategy) : SessionAuthenticationStrategy {

    init {
        // Fills any Toothpick-injected members of this object from the given scope.
        Toothpick.inject(this, scope)
    }

    override val authenticationInfo: AuthenticationInfo
        get() {
            if (BytelAccountProvider.isConnected) {
                val homeId = BytelAccountProvider.account?.homeId
                val prefixedHomeId = BytelAccountProvider.account?.prefixedHomeId

                // Both ids must be non-empty. A connected account lacking either one also falls
                // through to next.
                if (!homeId.isNullOrEmpty() && !prefixedHomeId.isNullOrEmpty()) {
                    return IptvAuthenticatedUserInfo(homeId.toString(), prefixedHomeId.toString())
                }
            }

            return next.authenticationInfo
        }
}
