/*
 * Process-wide holder of the current account; connected whenever one is set.
 */
package fr.m6.m6replay.sixplay.feature.premium

object BytelAccountProvider {

    var account : BytelAccount? = null

    val isConnected get() = account != null
}
