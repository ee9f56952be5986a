/*
 * Fills GigyaAuthHeadersStrategy.gigyaManager with the scope's M6GigyaManager; Toothpick.inject in
 * the strategy's init block triggers it.
 */
package fr.m6.m6replay.feature.authentication.strategy

import fr.m6.m6replay.manager.M6GigyaManager
import toothpick.MemberInjector
import toothpick.Scope

class `GigyaAuthHeadersStrategy$$MemberInjector` : MemberInjector<GigyaAuthHeadersStrategy> {
    override fun inject(strategy: GigyaAuthHeadersStrategy, scope: Scope) {
        strategy.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
