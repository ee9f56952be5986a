/*
 * Fills the server and appManager of a GetDeviceConsentUseCase from a Toothpick scope, when that
 * use case's init block calls Toothpick.inject.
 */
package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `GetDeviceConsentUseCase$$MemberInjector`: MemberInjector<GetDeviceConsentUseCase> {
    override fun inject(useCase: GetDeviceConsentUseCase, scope: Scope) {
        useCase.appManager = scope.getInstance(AppManager::class.java)
        useCase.server = scope.getInstance(ConsentServer::class.java)
    }
}
