/*
 * Account keyed by customerId. homeId is the hex encoding of CryptoUtils.sha1Digest of the
 * customerId, and prefixedHomeId prepends "homeid-" to it.
 */
package fr.m6.m6replay.tv.feature.premium

import fr.m6.m6replay.util.CryptoUtils

data class BytelAccount(val customerId: String) {

    val homeId = String(CryptoUtils.encodeHex(CryptoUtils.sha1Digest(customerId)))

    val prefixedHomeId = "homeid-$homeId"
}
