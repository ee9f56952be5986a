/*
 * Reads a store response body and keeps only its top-level receipt field, skipping every other
 * key, then pairs it with the HTTP code.
 */
package fr.m6.m6replay.sixplay.feature.premium.data.parser

import fr.m6.m6replay.parser.AbstractJsonPullParser
import fr.m6.m6replay.parser.HttpResponse
import fr.m6.m6replay.parser.SimpleJsonReader
import fr.m6.m6replay.sixplay.feature.premium.data.model.ReceiptResponse

class StoreReceiptParser : AbstractJsonPullParser<ReceiptResponse>() {

    override fun parse(reader: SimpleJsonReader, response: HttpResponse?): ReceiptResponse {
        var receipt: String? = null
        // A body that is not a JSON object leaves receipt null, but the status code is still
        // returned.
        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "receipt" -> receipt = reader.optString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        }
        // A null response gives a null httpCode.
        return ReceiptResponse(receipt, response?.code())
    }
}
