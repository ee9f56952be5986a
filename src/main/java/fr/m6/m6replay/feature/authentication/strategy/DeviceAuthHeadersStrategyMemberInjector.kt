/*
 * Fills DeviceAuthHeadersStrategy.appManager with the scope's AppManager; Toothpick.inject in the
 * strategy's init block triggers it.
 */
package fr.m6.m6replay.feature.authentication.strategy

import fr.m6.m6replay.manager.AppManager
import toothpick.MemberInjector
import toothpick.Scope

class `DeviceAuthHeadersStrategy$$MemberInjector` : MemberInjector<DeviceAuthHeadersStrategy> {
    override fun inject(strategy: DeviceAuthHeadersStrategy, scope: Scope) {
        strategy.appManager = scope.getInstance(AppManager::class.java)
    }
}
