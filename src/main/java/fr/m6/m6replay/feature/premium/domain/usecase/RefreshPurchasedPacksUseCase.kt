package fr.m6.m6replay.feature.premium.domain.usecase

import fr.m6.m6replay.common.usecase.CompletableUseCase
import fr.m6.m6replay.feature.authentication.AuthenticationInfo
import fr.m6.m6replay.provider.PremiumProvider
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import toothpick.Scope

/**
 * Refreshes the cache of the packs the user purchased, off the main thread.
 */
class RefreshPurchasedPacksUseCase(scope: Scope, private val authenticationInfo: AuthenticationInfo) : CompletableUseCase {

    override fun execute(): Completable =
            Completable.fromAction { PremiumProvider.refreshPurchasedPacks(authenticationInfo) }
                    .subscribeOn(Schedulers.io())
}
