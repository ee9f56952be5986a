/*
 * Adds Bytel home id and token headers to outgoing requests while an account is connected. Headers
 * apply when the key is "homeid" or empty, and for any other key, including null, the next
 * strategy may be used.
 */
package fr.m6.m6replay.sixplay.feature.premium.authentication.strategy

import fr.m6.m6replay.feature.authentication.AbstractAuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.AuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.AuthenticationTokenCreator
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider

import okhttp3.Request

class BytelAuthHeadersStrategy(
        strategy: AuthenticationHeadersStrategy? = null)
    : AbstractAuthenticationHeadersStrategy(strategy) {

    override fun shouldAddHeaders(request: Request, requestBuilder: Request.Builder, key: String?): Boolean {
        // A null key matches neither value, because Kotlin's String?.equals on a null receiver is
        // true only for a null argument.
        return (key.equals("homeid") || key.equals(""))
                && BytelAccountProvider.isConnected
    }

    override fun shouldUseNext(request: Request, requestBuilder: Request.Builder, key: String?): Boolean {
        return !key.equals("homeid")
    }

    override fun addHeaders(request: Request, requestBuilder: Request.Builder): Request {
        val token = AuthenticationTokenCreator.create(request,requestBuilder)
        val account = BytelAccountProvider.account

        // The account is read again because it can be cleared after shouldAddHeaders ran, and the
        // markers are removed either way.
        if (account != null) {
            val homeId = account.homeId

            requestBuilder.addHeader("X-Auth-home-id", homeId)
                    .addHeader("X-Auth-Token", token.token)
                    .addHeader("X-Auth-Token-Timestamp", token.tokenTimestamp)
        }

        removeMarkers(requestBuilder)

        return requestBuilder.build()
    }

    companion object
}
