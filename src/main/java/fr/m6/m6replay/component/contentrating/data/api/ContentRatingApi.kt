/*
 * Declares the Retrofit endpoint that fetches one platform service's rating classifications as a
 * raw response body, wrapped in an RxJava Single.
 */
package fr.m6.m6replay.component.contentrating.data.api

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ContentRatingApi {

    @GET("platforms/{platformCode}/services/{serviceCode}/csas")
    fun getRatingClassifications(@Path("platformCode") platformCode: String, @Path("serviceCode") serviceCode: String): Single<Response<ResponseBody>>
}
