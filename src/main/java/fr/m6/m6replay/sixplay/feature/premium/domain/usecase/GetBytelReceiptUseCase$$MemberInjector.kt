/*
 * Toothpick fills a GetBytelReceiptUseCase's server and appManager fields by looking each type up
 * in the given scope; there is no parent injector to run first.
 */
package fr.m6.m6replay.sixplay.feature.premium.domain.usecase

import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.sixplay.feature.premium.data.api.bytel.BytelReceiptServer

import toothpick.MemberInjector
import toothpick.Scope

/**
 * [MemberInjector] for [GetBytelReceiptUseCase].
 */
class `GetBytelReceiptUseCase$$MemberInjector` : MemberInjector<GetBytelReceiptUseCase> {
    override fun inject(getBytelReceiptUseCase: GetBytelReceiptUseCase, scope: Scope) {
        getBytelReceiptUseCase.server = scope.getInstance(BytelReceiptServer::class.java)
        getBytelReceiptUseCase.appManager = scope.getInstance(AppManager::class.java)
    }
}
