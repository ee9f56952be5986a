/*
 * Process-wide holder of the current account. Setting account to null marks the user as
 * disconnected.
 */
package fr.m6.m6replay.tv.feature.premium

object BytelAccountProvider {

    var account: BytelAccount? = null

    val isConnected: Boolean
        get() = account != null
}
