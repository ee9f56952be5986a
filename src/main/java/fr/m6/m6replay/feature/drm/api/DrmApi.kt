/*
 * Declares the Retrofit endpoints that fetch DRM upfront tokens for a live channel or for a video.
 * Each call sends authType in the authentication-marker header and fills the platform, service
 * code and user id path segments. The raw response is returned for the caller to parse.
 */
package fr.m6.m6replay.feature.drm.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Rest API for DRM upfront tokens
 */
interface DrmApi {

    /**
     * liveCode fills one path segment; DrmServer builds it from a format and a channel code.
     */
    @GET("platforms/{platform}/services/{serviceCode}/users/{uid}/live/{liveCode}/upfront-token")
    fun getLiveUpfrontToken(
            @Header("authentication-marker") authType: String,
            @Path("platform") platform: String,
            @Path("serviceCode") serviceParameter: String,
            @Path("uid") uid: String,
            @Path("liveCode") liveCode: String): Single<Response<ResponseBody>>

    @GET("platforms/{platform}/services/{serviceCode}/users/{uid}/videos/{videoId}/upfront-token")
    fun getVideoUpfrontToken(
            @Header("authentication-marker") authType: String,
            @Path("platform") platform: String,
            @Path("serviceCode") serviceParameter: String,
            @Path("uid") uid: String,
            @Path("videoId") videoId: String): Single<Response<ResponseBody>>
}
