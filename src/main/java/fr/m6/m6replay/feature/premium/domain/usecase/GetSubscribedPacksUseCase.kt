/*
 * Single-shot use case that asks SubscriptionServer for the packs a premium user is subscribed to.
 * The init block injects server and appManager from the constructor's scope, so both are set
 * before execute, which supplies the current platform code and the stored user info.
 */
package fr.m6.m6replay.feature.premium.domain.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo
import fr.m6.m6replay.feature.premium.data.api.SubscriptionServer
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.model.premium.SubscribedPack

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

class GetSubscribedPacksUseCase(scope: Scope,
                                private val premiumAuthenticatedUserInfo: PremiumAuthenticatedUserInfo)
    : SingleUseCase<List<SubscribedPack>> {

    @Inject
    internal lateinit var server: SubscriptionServer

    @Inject
    internal lateinit var appManager: AppManager

    init {
        Toothpick.inject(this, scope)
    }

    override fun execute() =
            server.getSubscriptionPacks(
                    platform = appManager.platform.code,
                    premiumAuthenticatedUserInfo = premiumAuthenticatedUserInfo
            )
}
