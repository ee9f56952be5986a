/*
 * Adds device-identity headers to an OkHttp request: the UUID from appManager, plus a token and
 * timestamp from AuthenticationTokenCreator. The init block injects appManager from the scope, so
 * it is set before any header method runs.
 */
package fr.m6.m6replay.feature.authentication.strategy

import fr.m6.m6replay.feature.authentication.AbstractAuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.AuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.AuthenticationTokenCreator
import fr.m6.m6replay.manager.AppManager
import okhttp3.Request
import toothpick.Scope
import toothpick.Toothpick

class DeviceAuthHeadersStrategy(scope: Scope, strategy: AuthenticationHeadersStrategy? = null) : AbstractAuthenticationHeadersStrategy(strategy) {
    init {
        Toothpick.inject(this, scope)
    }

    lateinit var appManager: AppManager

    /**
     * True for "deviceid" or an empty authType; a null authType matches neither.
     */
    override fun shouldAddHeaders(request: Request, requestBuilder: Request.Builder, authType: String?) = authType == "deviceid" || authType == ""

    /**
     * False only for "deviceid", so empty, null and any other authType all return true.
     */
    override fun shouldUseNext(request: Request, requestBuilder: Request.Builder, authType: String?) = authType != "deviceid"

    override fun addHeaders(request: Request, requestBuilder: Request.Builder): Request {
        val deviceToken = AuthenticationTokenCreator.create(request, requestBuilder)

        // The three headers are added first, then removeMarkers runs on the same builder just
        // before build.
        return requestBuilder
                .addHeader("X-Auth-device-id", appManager.uuid)
                .addHeader("X-Auth-Token", deviceToken.token)
                .addHeader("X-Auth-Token-Timestamp", deviceToken.tokenTimestamp)
                .also { removeMarkers(it) }
                .build()
    }

    companion object
}
