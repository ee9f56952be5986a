/*
 * Contract for returning a request with authentication headers added, given the interceptor chain.
 */
package fr.m6.m6replay.feature.authentication

import okhttp3.Interceptor
import okhttp3.Request

interface AuthenticationHeadersStrategy {
    fun addConnectivityHeaders(chain: Interceptor.Chain, request: Request): Request

    companion object
}
