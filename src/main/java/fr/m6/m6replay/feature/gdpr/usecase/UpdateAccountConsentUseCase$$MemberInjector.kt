package fr.m6.m6replay.feature.gdpr.usecase

import fr.m6.m6replay.feature.gdpr.api.ConsentServer
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `UpdateAccountConsentUseCase$$MemberInjector`: MemberInjector<UpdateAccountConsentUseCase> {
    /**
     * Assigns only the two lateinit fields; authenticationInfo and consentDetails are the caller's
     * to set.
     */
    override fun inject(useCase: UpdateAccountConsentUseCase, scope: Scope) {
        useCase.appManager = scope.getInstance(AppManager::class.java)
        useCase.server = scope.getInstance(ConsentServer::class.java)
    }
}
