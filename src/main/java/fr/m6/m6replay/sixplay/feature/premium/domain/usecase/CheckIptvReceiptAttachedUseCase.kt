/*
 * Decides, as a single Boolean, whether an IPTV user's premium receipt is attached. It first
 * fetches the subscribed packs. Only when none come back and the attached-receipt preference is
 * unset does it fetch the Bytel receipt. An HTTP 204 from that fetch counts as already attached.
 * Otherwise the receipt goes to CheckReceiptUseCase, and its isValid value becomes the result.
 */
package fr.m6.m6replay.sixplay.feature.premium.domain.usecase

import android.content.Context

import fr.m6.m6replay.common.usecase.SingleUseCase
import fr.m6.m6replay.feature.authentication.IptvAuthenticatedUserInfo
import fr.m6.m6replay.feature.premium.domain.usecase.CheckReceiptUseCase
import fr.m6.m6replay.feature.premium.domain.usecase.GetSubscribedPacksUseCase
import fr.m6.m6replay.helper.PreferencesHelper
import fr.m6.m6replay.model.premium.Store
import fr.m6.m6replay.model.premium.SubscribedPack
import fr.m6.m6replay.sixplay.feature.premium.data.model.ReceiptResponse

import io.reactivex.Single

import toothpick.Scope

class CheckIptvReceiptAttachedUseCase(
    private val scope: Scope,
    private val context: Context,
    private val authInfo: IptvAuthenticatedUserInfo
) : SingleUseCase<Boolean> {

    override fun execute(): Single<Boolean> = checkReceiptAttached()

    private fun checkReceiptAttached(): Single<Boolean> {

        return GetSubscribedPacksUseCase(scope, authInfo).execute().flatMap { subscribedPacks ->
            if (shouldExecuteGetReceiptUseCase(subscribedPacks)) {
                // A response without a receipt yields false. Errors from this call, such as the
                // missing-id exception, pass through flatMap to the caller.
                GetBytelReceiptUseCase(scope).execute().flatMap { receiptResponse ->
                    receiptResponse.receipt?.let { receipt ->
                        if (isReceiptAlreadyAttached(receiptResponse)) {
                            Single.just(true)
                        } else {
                            CheckReceiptUseCase(scope, authInfo, receipt, Store.getDefaultCode(), false, createTokenParams(receipt))
                                .execute()
                                .map { receiptCheckResponse ->
                                    receiptCheckResponse.isValid
                                }
                        }
                    } ?: Single.just(false)
                }
            } else {
                // Existing packs, or the preference saying a receipt is attached, give true
                // without calling Bytel.
                Single.just(true)
            }
        }
    }

    /**
     * code 204 if the subscription already owns this receipt
     */
    private fun isReceiptAlreadyAttached(receiptResponse: ReceiptResponse): Boolean =
        receiptResponse.httpCode?.let { it == 204 } ?: false

    /**
     * For receipt abc this yields receiptData=abc&restore=1.
     */
    private fun createTokenParams(receipt: String): String = "receiptData=$receipt&restore=1"

    /**
     * A null pack collection and an empty one are treated alike.
     */
    private fun shouldExecuteGetReceiptUseCase(subscribedPacks: Collection<SubscribedPack>?) = !PreferencesHelper.isPremiumReceiptAttached(context) && (subscribedPacks == null || subscribedPacks.isEmpty())
}
