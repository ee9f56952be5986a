/*
 * Fetches the Bytel receipt for the current Bytel account through the injected server, using the
 * platform code from AppManager. Toothpick fills both fields in the constructor, so they are set
 * before execute runs.
 */
package fr.m6.m6replay.sixplay.feature.premium.domain.usecase

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider
import fr.m6.m6replay.sixplay.feature.premium.data.api.bytel.BytelReceiptServer
import fr.m6.m6replay.sixplay.feature.premium.data.model.ReceiptResponse
import fr.m6.m6replay.sixplay.feature.premium.domain.exception.CustomerIdNotExistsException

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

/**
 * Use Case used to get a receipt from Bytel with a customer id and a home id
 */
class GetBytelReceiptUseCase(scope: Scope) : SingleUseCase<ReceiptResponse> {
    @Inject
    lateinit var server: BytelReceiptServer

    @Inject
    lateinit var appManager: AppManager

    init {
        Toothpick.inject(this, scope)
    }

    override fun execute(): Single<ReceiptResponse> {
        val customerId = BytelAccountProvider.account?.customerId
        val homeId = BytelAccountProvider.account?.homeId
        // Both ids must be non-null and non-empty. Otherwise no request is made and the Single
        // fails with CustomerIdNotExistsException, even when only the home id is missing.
        return if (!homeId.isNullOrEmpty() && !customerId.isNullOrEmpty()) {
            // The customer id is sent as the cpeid field.
            server.getReceipt(
                appManager.platform.code,
                homeId,
                customerId
            )
        } else {
            Single.error(CustomerIdNotExistsException())
        }
    }
}
