/*
 * Fills the gigyaManager field of a GigyaSessionStrategy with the M6GigyaManager instance resolved
 * from the given Toothpick scope.
 */
package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.manager.M6GigyaManager
import toothpick.MemberInjector
import toothpick.Scope

class `GigyaSessionStrategy$$MemberInjector` : MemberInjector<GigyaSessionStrategy> {

    override fun inject(strategy: GigyaSessionStrategy, scope: Scope) {
        strategy.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }
}
