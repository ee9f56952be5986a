/*
 * Retrofit declaration of the GET that lists a user's freemium subscriptions for a platform.
 * payloadSignature has a default, so callers may leave the payload-marker argument out; the
 * response comes back unparsed.
 */
package fr.m6.m6replay.feature.premium.data.api

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

internal interface SubscriptionApi {
    @GET("platforms/{platform}/users/{uid}/freemiumsubscriptions")
    fun getSubscriptionPacks(
        @Header("authentication-marker") authenticationToken: String,
        @Header("payload-marker") payloadSignature: String = "",
        @Path("platform") platform: String,
        @Path("uid") prefixedUid: String
    ): Single<Response<ResponseBody>>
}
