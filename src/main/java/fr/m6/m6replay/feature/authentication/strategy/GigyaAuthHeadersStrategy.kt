/*
 * Adds Gigya account headers (uid, signature timestamp and signature) to an OkHttp request when
 * the manager reports a connected user. The init block injects gigyaManager from the scope before
 * any other use. addHeaders first asks for an account refresh, then runs removeMarkers, and then
 * reads the current account, adding headers only if one exists.
 */
package fr.m6.m6replay.feature.authentication.strategy

import fr.m6.m6replay.feature.authentication.AbstractAuthenticationHeadersStrategy
import fr.m6.m6replay.feature.authentication.AuthenticationHeadersStrategy
import fr.m6.m6replay.manager.M6GigyaManager
import okhttp3.Request
import toothpick.Scope
import toothpick.Toothpick

class GigyaAuthHeadersStrategy(scope: Scope, strategy: AuthenticationHeadersStrategy?) : AbstractAuthenticationHeadersStrategy(strategy) {
    init {
        Toothpick.inject(this, scope)
    }

    lateinit var gigyaManager: M6GigyaManager

    /**
     * Needs authType "gigya" or empty, and a connected gigyaManager; the nullable equals extension
     * returns false for a null authType.
     */
    override fun shouldAddHeaders(request: Request, requestBuilder: Request.Builder, authType: String?) =
            (authType.equals("gigya") || authType.equals(""))
                    && gigyaManager.isConnected

    /**
     * True for every authType except "gigya", null included.
     */
    override fun shouldUseNext(request: Request, requestBuilder: Request.Builder, authType: String?) = !authType.equals("gigya")

    override fun addHeaders(request: Request, requestBuilder: Request.Builder): Request {
        updateAccountInfoIfNeeded()
        removeMarkers(requestBuilder)

        val account = gigyaManager.account
        return if (account != null) {
            requestBuilder
                    .addHeader("X-Auth-gigya-uid", account.uid)
                    .addHeader("X-Auth-gigya-signature-Timestamp", account.signatureTimestamp)
                    .addHeader("X-Auth-gigya-signature", account.uidSignature)
                    .build()
        }
        else {
            // A missing account still yields a built request, only without any Gigya headers.
            requestBuilder.build()
        }
    }

    /**
     * Asks M6GigyaManager.getInstance() to refresh the current account and returns its answer, or
     * false when there is no account; addHeaders ignores the result.
     */
    private fun updateAccountInfoIfNeeded(): Boolean {
        var refreshAccount = false
        gigyaManager.account?.let {
            refreshAccount = M6GigyaManager.getInstance().updateAccountInfoIfNeeded(it)
        }

        return refreshAccount
    }

    companion object
}
