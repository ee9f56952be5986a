/*
 * Single-shot use case that sends a purchase receipt to ReceiptServer for checking on behalf of a
 * premium user. Construction injects server and appManager from the given scope, so execute can
 * run right after. execute then reads the platform code from appManager and forwards the stored
 * arguments, by default Base64-encoding the purchase and sending restore as 1.
 */
package fr.m6.m6replay.feature.premium.domain.usecase

import android.util.Base64

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo
import fr.m6.m6replay.feature.premium.data.api.ReceiptServer
import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.model.premium.ReceiptCheckResponse

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope
import toothpick.Toothpick

class CheckReceiptUseCase(scope: Scope,
                          private val premiumAuthenticatedUserInfo: PremiumAuthenticatedUserInfo,
                          private val purchase: String,
                          private val storeCode: String,
                          private val shouldEncodePurchase: Boolean = true,
                          private val tokenParams: String = "",
                          private val restore: Int = 1)
    : SingleUseCase<ReceiptCheckResponse> {

    @Inject
    internal lateinit var server: ReceiptServer

    @Inject
    internal lateinit var appManager: AppManager

    init {
        Toothpick.inject(this, scope)
    }

    override fun execute(): Single<ReceiptCheckResponse> =
            server.getCheckReceipt(
                    platform = appManager.platform.code,
                    premiumAuthenticatedUserInfo = premiumAuthenticatedUserInfo,
                    storeCode = storeCode,
                    receipt = purchase.takeUnless { shouldEncodePurchase }
                            ?: Base64.encodeToString(purchase.toByteArray(Charsets.UTF_8), Base64.NO_WRAP),
                    restore = restore,
                    tokenParams = tokenParams
            )

}
