/*
 * On API levels 16 to 21, rebuilds the builder's TLS socket factory from the platform's default
 * X509 trust manager and wraps it in TlsSocketFactory. On any other level, or if the setup throws,
 * the builder is returned unchanged. It always returns the same builder, so calls can be chained.
 */
@file:JvmName("OkHttpClientBuilderExtension")

package fr.m6.m6replay.helper.ssl

import android.os.Build

import com.sollevia.common.util.DebugLog

import java.security.KeyStore
import java.util.Arrays

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.enableTlsPreLollipopMR1(): OkHttpClient.Builder {
    if (Build.VERSION.SDK_INT in 16..21) {
        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // Passing a null KeyStore initialises the factory with the system's default trusted
            // certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // OkHttp's sslSocketFactory takes the trust manager together with the factory, so
            // exactly one X509TrustManager is required; anything else jumps to the catch below.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }

            val trustManager = trustManagers[0] as X509TrustManager
            val context = SSLContext.getInstance("TLS")
            context.init(null, arrayOf<TrustManager>(trustManager), null)
            val sslSocketFactory = context.socketFactory
            sslSocketFactory(TlsSocketFactory(sslSocketFactory), trustManager)
        } catch (e: Exception) {
            DebugLog.printStackTrace(e)
        }

    }
    return this
}
