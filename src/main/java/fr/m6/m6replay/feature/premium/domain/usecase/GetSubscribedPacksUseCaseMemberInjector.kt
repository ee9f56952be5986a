/*
 * Assigns the subscription server and app manager that the given scope provides to the use case's
 * lateinit fields, which execute reads when it builds the request.
 */
package fr.m6.m6replay.feature.premium.domain.usecase

import fr.m6.m6replay.feature.premium.data.api.SubscriptionServer
import fr.m6.m6replay.manager.AppManager

import toothpick.MemberInjector
import toothpick.Scope

class `GetSubscribedPacksUseCase$$MemberInjector` : MemberInjector<GetSubscribedPacksUseCase> {
    override fun inject(gspucInstance: GetSubscribedPacksUseCase, scope: Scope) {
        gspucInstance.server = scope.getInstance(SubscriptionServer::class.java)
        gspucInstance.appManager = scope.getInstance(AppManager::class.java)
    }
}
