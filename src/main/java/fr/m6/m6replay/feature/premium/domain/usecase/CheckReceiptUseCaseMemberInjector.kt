/*
 * Sets the use case's lateinit server and appManager fields to the instances the given scope
 * provides; reading either field before injection throws.
 */
package fr.m6.m6replay.feature.premium.domain.usecase

import fr.m6.m6replay.feature.premium.data.api.ReceiptServer
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `CheckReceiptUseCase$$MemberInjector` : MemberInjector<CheckReceiptUseCase> {
    override fun inject(crucInstance: CheckReceiptUseCase, scope: Scope) {
        crucInstance.server = scope.getInstance(ReceiptServer::class.java)
        crucInstance.appManager = scope.getInstance(AppManager::class.java)
    }
}
