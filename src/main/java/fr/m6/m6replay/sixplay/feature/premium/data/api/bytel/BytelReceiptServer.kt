package fr.m6.m6replay.sixplay.feature.premium.data.api.bytel

import fr.m6.m6replay.sixplay.feature.premium.data.api.StoreServer
import fr.m6.m6replay.sixplay.feature.premium.data.model.ReceiptResponse
import fr.m6.m6replay.sixplay.feature.premium.data.parser.StoreReceiptParser

import io.reactivex.Single

import toothpick.Scope

/**
 * Server used to get a receipt from Bytel with a customer id and a home id
 */
class BytelReceiptServer(scope: Scope) : StoreServer<BytelReceiptApi>(scope, BytelReceiptApi::class.java) {
    /**
     * The cpeId passed here is the Bytel customer id when called from GetBytelReceiptUseCase.
     */
    fun getReceipt(platformCode: String, homeId: String, cpeId: String): Single<ReceiptResponse> {
        // StoreReceiptParser turns the body and the HTTP code into a ReceiptResponse.
        return parse(api.getReceipt(
            platformCode,
            homeId,
            cpeId
        ), StoreReceiptParser::class.java)
    }
}
