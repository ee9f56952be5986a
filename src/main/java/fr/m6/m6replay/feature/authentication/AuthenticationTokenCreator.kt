/*
 * Builds a request's signature token from three values joined in order: the URL text after the
 * host, the payload-marker header value, and the server time in minutes. It signs them with
 * CryptoUtils.sha1Hmac using the platform secretKey, then hex-encodes the result. The token is
 * returned with the timestamp in seconds, as a string.
 */
package fr.m6.m6replay.feature.authentication

import fr.m6.m6replay.manager.AppManager
import fr.m6.m6replay.provider.TimeProvider
import fr.m6.m6replay.util.CryptoUtils

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Request

object AuthenticationTokenCreator {

    /**
     * Method used to create an authentication token.
     *
     * @param request The current request that is executed.
     * @param requestBuilder The request builder.
     * @return The created authentication token.
     */
    fun create(request: Request, requestBuilder: Request.Builder): AuthenticationToken {
        val payloadMarker = request.header("payload-marker") ?: ""

        val url = request.url()
        val path = createPath(request, url)

        val timestamp = getTimestamp()
        // Dividing seconds by 60 makes the signed value change once per minute: 120 and 179 both
        // give 2.
        val token = createToken(path, payloadMarker, timestamp / 60)

        return AuthenticationToken(token, "$timestamp")
    }

    private fun createPath(request: Request, url: HttpUrl): String {
        val host = url.host()
        var completeUrl = url.toString()

        if (request.method() == "GET") {
            // For GET, the query string is dropped before signing; for other methods it stays in
            // the signed path.
            completeUrl = completeUrl.split("?")[0]
        }

        return completeUrl.substring(completeUrl.indexOf(host) + host.length)
    }

    private fun getTimestamp(): Long {
        return TimeUnit.MILLISECONDS.toSeconds(TimeProvider.serverDateNow().time)
    }

    private fun createToken(path: String, payloadMarker: String, timestamp: Long): String {
        val key = AppManager.getInstance().platform.secretKey
        return String(CryptoUtils.encodeHex(CryptoUtils.sha1Hmac(key, "$path$payloadMarker$timestamp")))
    }

}
