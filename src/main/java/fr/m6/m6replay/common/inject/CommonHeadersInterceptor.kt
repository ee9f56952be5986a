/*
 * OkHttp interceptor that stamps each outgoing request with the customer name and app version, and
 * adds a freemium flag when a pack has been purchased, before passing it on.
 */
package fr.m6.m6replay.common.inject

import fr.m6.m6replay.provider.PremiumProvider

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor ajoutant des headers de contexte
 *
 * @param customerName Nom du client
 * @param versionName  Version d'application
 */
class CommonHeadersInterceptor(private val customerName: String, private val versionName: String) : Interceptor {

    companion object {

        const val HEADER_CUSTOMER_NAME = "X-Customer-Name"

        const val HEADER_VERSION_NAME = "X-Client-Release"

        const val HEADER_FREEMIUM = "X-6play-freemium"

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.header(HEADER_CUSTOMER_NAME, customerName)
                .header(HEADER_VERSION_NAME, versionName)

        // Read on every request, so the header follows purchase state at call time; header()
        // replaces rather than appends values.
        if (PremiumProvider.hasPurchasedPack()) {
            builder.header(HEADER_FREEMIUM, "1")
        }

        return chain.proceed(builder.build())
    }

}
