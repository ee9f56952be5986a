/*
 * Fills the server and appManager of a GetAccountConsentUseCase from a Toothpick scope. It leaves
 * authenticationInfo unset, so the caller must set it.
 */
package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `GetAccountConsentUseCase$$MemberInjector`: MemberInjector<GetAccountConsentUseCase> {
    override fun inject(useCase: GetAccountConsentUseCase, scope: Scope) {
        useCase.appManager = scope.getInstance(AppManager::class.java)
        useCase.server = scope.getInstance(ConsentServer::class.java)
    }
}
