/*
 * Retrofit declaration of the form-encoded receipt-check POST. Platform, prefixed uid and store
 * code fill the URL path, two marker headers carry caller-supplied values, and receiptData plus
 * restore are sent as form fields; the raw response is returned unparsed.
 */
package fr.m6.m6replay.feature.premium.data.api

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ReceiptApi {
    @FormUrlEncoded
    @POST("platforms/{platform}/users/{uid}/stores/{storeCode}/receiptCheck")
    fun checkReceipt(
        @Header("authentication-marker") authenticationToken: String,
        @Header("payload-marker") payloadSignature: String,
        @Path("platform") platform: String,
        @Path("uid") prefixedUid: String,
        @Path("storeCode") storeCode: String,
        @Field("receiptData") receiptData: String,
        @Field("restore") restore: Int
    ): Single<Response<ResponseBody>>
}
