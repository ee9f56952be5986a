/*
 * Fills the factory's appManager from the given Toothpick scope; the factory reaches this through
 * Toothpick.inject in its constructor.
 */
package fr.m6.m6replay.tv.feature.premium.lifecycle

import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `PremiumIdLifecycleObserverFactory$$MemberInjector` : MemberInjector<PremiumIdLifecycleObserverFactory> {
    override fun inject(factory: PremiumIdLifecycleObserverFactory, scope: Scope) {
        factory.appManager = scope.getInstance(AppManager::class.java)
    }
}
