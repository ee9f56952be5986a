/*
 * Fills the appManager field of a DeviceSessionStrategy with the AppManager instance resolved from
 * the given Toothpick scope.
 */
package fr.m6.m6replay.feature.heartbeat

import fr.m6.m6replay.manager.AppManager
import toothpick.MemberInjector
import toothpick.Scope

class `DeviceSessionStrategy$$MemberInjector` : MemberInjector<DeviceSessionStrategy> {

    override fun inject(strategy: DeviceSessionStrategy, scope: Scope) {
        strategy.appManager = scope.getInstance(AppManager::class.java)
    }
}
