package fr.m6.m6replay.provider.replay.api

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Describes the endpoints of the replay API.
 */
interface ReplayApi {
    /**
     * Gets one program
     */
    @GET("platforms/{platformCode}/services/{serviceCode}/programs/{programId}")
    fun getProgramFromId(@Path("platformCode") platformCode: String,
                         @Path("serviceCode") serviceCode: String,
                         @Path("programId") id: Long,
                         @Query("with") with: String): Single<Response<ResponseBody>>
}
