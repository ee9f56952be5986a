package fr.m6.m6replay.common.inject

import fr.m6.m6replay.feature.authentication.AuthenticationHeadersLocator

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor ajoutant des headers de contexte & connectivité
 */
class AuthenticationHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Get the right strategy to obtain headers
        val authenticationHeadersStrategy = AuthenticationHeadersLocator.strategy

        // Add connectivity headers to the request
        val requestWithHeaders = authenticationHeadersStrategy.addConnectivityHeaders(chain, request)
        // Only the request returned by the strategy goes down the chain, so any headers it adds
        // reach the server.
        return chain.proceed(requestWithHeaders)
    }
}
