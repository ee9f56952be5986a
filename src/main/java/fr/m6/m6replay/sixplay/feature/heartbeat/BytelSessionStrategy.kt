package fr.m6.m6replay.sixplay.feature.heartbeat

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.IptvAuthenticatedUserInfo
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationStrategy
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider

import toothpick.Scope
import toothpick.Toothpick

/**
 * Gives session authentication info: when BytelAccountProvider reports a connection and the
 * account has non-empty homeId and prefixedHomeId, it returns IPTV user info built from both.
 * Otherwise it hands over to the next strategy. The account is read again on every access.
 */
class BytelSessionStrategy(private val scope: Scope,
                           private val next: SessionAuthenticationStrategy)
    : SessionAuthenticationStrategy {

    init {
        Toothpick.inject(this, scope)
    }

    override val authenticationInfo: AuthenticationInfo get() {
        if (BytelAccountProvider.isConnected) {
            val homeId: String? = BytelAccountProvider.account?.homeId
            val prefixedHomeId: String? = BytelAccountProvider.account?.prefixedHomeId
            // A connected account with either id null or empty still goes to next.
            if (!homeId.isNullOrEmpty() && !prefixedHomeId.isNullOrEmpty()) {
                return IptvAuthenticatedUserInfo(homeId, prefixedHomeId)
            }
        }

        return next.authenticationInfo
    }
}
