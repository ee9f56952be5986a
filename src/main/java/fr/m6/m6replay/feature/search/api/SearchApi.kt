/*
 * Retrofit declaration of a POST to an Algolia index query endpoint: the {indexes} path segment is
 * filled from indexes, the application id and API key travel as headers, and the raw response
 * comes back in an RxJava Single.
 */
package fr.m6.m6replay.feature.search.api

import fr.m6.m6replay.feature.search.model.RequestQuery

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface SearchApi {

    companion object

    /**
     * Retrieves the search results.
     *
     * @return the search query results.
     */
    @Headers("Content-Type: application/json")
    @POST("/1/indexes/{indexes}/query")
    fun search(
        @Header("X-Algolia-Application-Id") applicationId: String,
        @Header("X-Algolia-API-Key") apiKey: String,
        @Path("indexes") indexes: String,
        @Body queryBody: RequestQuery
    ): Single<Response<ResponseBody>>

}
