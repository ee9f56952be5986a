/*
 * On API 16 to 21, wraps the process-wide default socket factory of HttpsURLConnection in
 * TlsSocketFactory.
 */
@file:JvmName("SslHelper")

package fr.m6.m6replay.helper.ssl

import android.os.Build

import javax.net.ssl.HttpsURLConnection

fun enableURLConnectionTlsOnPreLollipopMR1() {
    if (Build.VERSION.SDK_INT in 16..21) {
        HttpsURLConnection.setDefaultSSLSocketFactory(TlsSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory()))
    }
}
