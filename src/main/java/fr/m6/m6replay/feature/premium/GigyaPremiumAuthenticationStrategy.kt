/*
 * Maps the injected manager's account uid to authentication info and holds premium-user-id
 * listeners in a copy-on-write set. gigyaManager must be injected before getAuthenticationInfo
 * runs; release disposes the account-state subscription, then drops every listener.
 */
package fr.m6.m6replay.feature.premium

import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.feature.authentication.GigyaAuthenticatedUserInfo
import fr.m6.m6replay.feature.authentication.None
import fr.m6.m6replay.manager.M6GigyaManager

import io.reactivex.disposables.Disposable

import java.util.concurrent.CopyOnWriteArraySet

import javax.inject.Inject

class GigyaPremiumAuthenticationStrategy : PremiumAuthenticationStrategy {

    @Inject
    lateinit var gigyaManager: M6GigyaManager

    private lateinit var listenerList: CopyOnWriteArraySet<PremiumUserIdChangedListener>
    private lateinit var accountStateDisposable: Disposable

    override fun getAuthenticationInfo(): AuthenticationInfo {
        // A null account, a null uid or an empty uid all fall through to None.
        return gigyaManager.account?.uid?.takeUnless { it.isEmpty() }?.let { uid ->
            GigyaAuthenticatedUserInfo(uid)
        } ?: None
    }

    override fun registerPremiumUserIdChangedListener(listener: PremiumUserIdChangedListener) {
        listenerList.add(listener)
    }

    override fun release() {
        accountStateDisposable.dispose()
        listenerList.clear()
    }

}
