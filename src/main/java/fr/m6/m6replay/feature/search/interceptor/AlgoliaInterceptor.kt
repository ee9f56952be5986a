/*
 * OkHttp interceptor that retries a request on the other Algolia hosts while the answer is
 * unsuccessful or has no body. Requests whose host contains none of the HOST_ARRAY suffixes pass
 * through untouched.
 */
package fr.m6.m6replay.feature.search.interceptor

import fr.m6.m6replay.feature.search.api.SearchServer

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class AlgoliaInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val index = SearchServer.HOST_ARRAY.indexOfFirst {
            originalRequest.url().host().contains(it)
        }
        return if (index >= 0) {
            var response = chain.proceed(originalRequest)
            for (i in SearchServer.HOST_ARRAY.indices) {
                if (response.isSuccessful && response.body() != null) {
                    return response
                }
                // The host already used is skipped, so with index 0 the request tries hosts 1, 2
                // and 3. The last response is returned even if it also failed.
                if (i != index) {
                    with(originalRequest.url()) {
                        val newRequest = originalRequest.newBuilder()
                            .url(
                                newBuilder()
                                    .host(host().substringBefore('-') + SearchServer.HOST_ARRAY[i])
                                    .build()
                            )
                            .build()
                        // The failed body is closed before the next attempt so that its connection
                        // is released.
                        response.body()?.close()
                        response = chain.proceed(newRequest)
                    }
                }
            }
            response
        } else chain.proceed(originalRequest)
    }
}
