/*
 * Supplies premium authentication from the Bytel customer id that a service connection delivers. A
 * listener registered at construction stores each received id as the shared account, then checks
 * the receipt and refreshes packs if that account yields IPTV user info. On failure it clears the
 * account and broadcasts the home warning intent. getAuthenticationInfo reads the shared account
 * on every call, and release unregisters the listener, so it must be called once the strategy is
 * no longer used.
 */
package fr.m6.m6replay.sixplay.feature.premium

import android.content.Context
import android.support.v4.content.LocalBroadcastManager

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.IptvAuthenticatedUserInfo
import fr.m6.m6replay.feature.authentication.None
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy
import fr.m6.m6replay.feature.premium.PremiumUserIdChangedListener
import fr.m6.m6replay.tv.feature.premium.CustomerIdServiceConnection

import toothpick.Scope

/**
 * Bytel customer id strategy.
 */
class BytelPremiumAuthenticationStrategy(scope: Scope, private val customerIdServiceConnection: CustomerIdServiceConnection) : PremiumAuthenticationStrategy {

    private val bytelCustomerIdHelper = BytelCustomerIdHelper(scope, scope.getInstance(Context::class.java))
    private val customerIdListener = object : CustomerIdServiceConnection.CustomerIdListener {

        override fun onCustomerIdSuccess(id: String) {
            // Replacing the shared account also changes the home id that BytelAuthHeadersStrategy
            // puts in request headers.
            BytelAccountProvider.account = BytelAccount(customerId = id)
            val authentInfo = getAuthenticationInfo()
            if (authentInfo is IptvAuthenticatedUserInfo) {
                bytelCustomerIdHelper.checkReceiptAttachedAndRefreshPacksIfNeeded(authentInfo)
            }
        }

        override fun onCustomerIdFailed() {
            // With the account cleared, getAuthenticationInfo returns None and isConnected turns
            // false, so no Bytel headers are added.
            BytelAccountProvider.account = null
            LocalBroadcastManager.getInstance(scope.getInstance(Context::class.java)).sendBroadcast(PremiumHomeWarningChecker.createIntent())
        }
    }

    init {
        customerIdServiceConnection.registerCustomerIdListener(customerIdListener)
    }

    private fun getPremiumUserId() = BytelAccountProvider.account?.homeId
    private fun getPrefixedUserId() = BytelAccountProvider.account?.prefixedHomeId

    override fun registerPremiumUserIdChangedListener(listener: PremiumUserIdChangedListener) {
        // Nothing to do
    }

    override fun getAuthenticationInfo(): AuthenticationInfo {
        val userId = getPremiumUserId()
        val prefixedUserId = getPrefixedUserId()
        // Each id is read from the shared account separately, and None is returned when the
        // account is missing or either id is empty.
        if (userId == null || prefixedUserId == null
                || userId.isEmpty() || prefixedUserId.isEmpty()) {
            return None
        }
        return IptvAuthenticatedUserInfo(userId, prefixedUserId)
    }

    override fun release() {
        customerIdServiceConnection.unregisterCustomerIdListener(customerIdListener)
    }
}
