package fr.m6.m6replay.sixplay.feature.premium

import fr.m6.m6replay.util.CryptoUtils

/**
 * Groups all Bytel information's data about a user (like homeId)
 */
data class BytelAccount(val customerId: String) {
    /**
     * Derived once at construction as the hex SHA-1 of customerId, so the raw id is not sent as
     * the homeId.
     */
    val homeId: String = String(CryptoUtils.encodeHex(CryptoUtils.sha1Digest(customerId)))
    val prefixedHomeId: String = "homeid-" + homeId
}
