/*
 * Wraps ReceiptApi on the users base URL and turns its raw receipt-check response into a
 * ReceiptCheckResponse through ReceiptCheckParser, using the parse helper inherited from
 * UserServer. Callers supply platform, store code, receipt text and restore flag, while the user
 * info supplies both the URL uid and a header value.
 */
package fr.m6.m6replay.feature.premium.data.api

import fr.m6.m6replay.common.api.UserServer
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo
import fr.m6.m6replay.helper.WebServices
import fr.m6.m6replay.model.premium.ReceiptCheckResponse
import fr.m6.m6replay.parser.ReceiptCheckParser

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope

internal class ReceiptServer @Inject constructor(scope: Scope) : UserServer<ReceiptApi>(scope, ReceiptApi::class.java) {

    override fun getBaseUrl(): String = WebServices.getUsersBaseUrl()

    fun getCheckReceipt(platform: String, premiumAuthenticatedUserInfo: PremiumAuthenticatedUserInfo,
                        storeCode: String, receipt: String, restore: Int, tokenParams: String)
            : Single<ReceiptCheckResponse> {
        // The user info's type goes into the authentication-marker header and tokenParams into
        // payload-marker; the receipt is passed through unchanged, so any encoding is up to the
        // caller.
        return parse(
                api.checkReceipt(
                        authenticationToken = premiumAuthenticatedUserInfo.type,
                        payloadSignature = tokenParams,
                        platform = platform,
                        prefixedUid = premiumAuthenticatedUserInfo.prefixedUid,
                        storeCode = storeCode,
                        receiptData = receipt,
                        restore = restore
                ), ReceiptCheckParser::class.java)
    }
}
