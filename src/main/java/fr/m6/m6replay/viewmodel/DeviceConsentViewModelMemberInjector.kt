/*
 * Sets DeviceConsentViewModel's lateinit appManager by resolving AppManager from the scope passed
 * to Toothpick.inject.
 */
package fr.m6.m6replay.viewmodel

import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `DeviceConsentViewModel$$MemberInjector` : MemberInjector<DeviceConsentViewModel> {

    override fun inject(model: DeviceConsentViewModel, scope: Scope) {
        model.appManager = scope.getInstance(AppManager::class.java)
    }

}
