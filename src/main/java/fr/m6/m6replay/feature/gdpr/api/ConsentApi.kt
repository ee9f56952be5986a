/*
 * Retrofit description of one user's consent resource on a platform. A GET returns the raw
 * response for the caller to parse, and a POST sends a body and only signals completion. Both
 * calls put the type and marker values in headers.
 */
package fr.m6.m6replay.feature.gdpr.api

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ConsentApi {

    @GET("platforms/{platform}/users/{uid}/consents")
    fun getConsentInfo(@Header("authentication-marker") authenticationMarker: String,
                       @Header("payload-marker") payloadMarker: String = "",
                       @Path("platform") platform: String,
                       @Path("uid") uid: String): Single<Response<ResponseBody>>

    /**
     * Same path as the GET, but nothing is emitted beyond success or failure.
     */
    @POST("platforms/{platform}/users/{uid}/consents")
    fun updateConsentInfo(@Header("authentication-marker") authenticationMarker: String,
                          @Header("payload-marker") payloadMarker: String = "",
                          @Path("platform") platform: String,
                          @Path("uid") uid: String,
                          @Body body: RequestBody): Completable

}
