/*
 * Adds authentication headers to OkHttp requests through a chain of strategies.
 * addConnectivityHeaders reads the authentication-marker header and passes it to the subclass
 * checks. The subclass then either edits the shared builder in addHeaders, hands the original
 * request to the next strategy, or leaves the request unchanged.
 */
package fr.m6.m6replay.feature.authentication

import okhttp3.Interceptor
import okhttp3.Request

abstract class AbstractAuthenticationHeadersStrategy(private val next: AuthenticationHeadersStrategy?) :
    AuthenticationHeadersStrategy {

    final override fun addConnectivityHeaders(chain: Interceptor.Chain, request: Request): Request {
        val requestBuilder = request.newBuilder()
        val authenticationMarker = request.header("authentication-marker")

        return when {
            // shouldAddHeaders is checked first, so when both checks are true the next strategy is
            // never consulted.
            shouldAddHeaders(request, requestBuilder, authenticationMarker) -> {
                addHeaders(request, requestBuilder)
            }

            shouldUseNext(request, requestBuilder, authenticationMarker) -> {
                // With no next strategy, the original request is returned unchanged.
                next?.addConnectivityHeaders(chain, request) ?: request
            }

            else -> {
                request
            }
        }
    }

    abstract fun shouldAddHeaders(
        request: Request,
        requestBuilder: Request.Builder,
        authenticationMarker: String?
    ): Boolean

    abstract fun shouldUseNext(
        request: Request,
        requestBuilder: Request.Builder,
        authenticationMarker: String?
    ): Boolean

    abstract fun addHeaders(request: Request, requestBuilder: Request.Builder): Request

    protected fun removeMarkers(requestBuilder: Request.Builder) {
        requestBuilder.removeHeader("authentication-marker")
        requestBuilder.removeHeader("payload-marker")
    }
}
