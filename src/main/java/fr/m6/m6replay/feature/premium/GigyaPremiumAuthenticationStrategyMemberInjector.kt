/*
 * Sets the strategy's lateinit gigyaManager field to the M6GigyaManager instance that the given
 * scope provides; reading the field before this runs throws.
 */
package fr.m6.m6replay.feature.premium

import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `GigyaPremiumAuthenticationStrategy$$MemberInjector` : MemberInjector<GigyaPremiumAuthenticationStrategy> {

    override fun inject(strategy: GigyaPremiumAuthenticationStrategy, scope: Scope) {
        strategy.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
