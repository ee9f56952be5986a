/*
 * Declares the Retrofit endpoint that posts a cpeid form field to the bytel store path for a
 * platform and home id. It returns the raw HTTP response for parsing elsewhere.
 */
package fr.m6.m6replay.sixplay.feature.premium.data.api.bytel

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface BytelReceiptApi {
    @POST("platforms/{platform}/stores/bytel/users/{homeid}/subscribe_cpeid")
    @FormUrlEncoded
    fun getReceipt(@Path("platform") platform: String,
                   @Path("homeid") homeId: String,
                   @Field("cpeid") cpeId: String,
    ): Single<Response<ResponseBody>>

}
