/*
 * Callbacks that legal screens call to finish, cancel or move between pages.
 */
package fr.m6.m6replay.tv.interfaces

interface LegalNavigator {
    fun complete()
    fun cancel()
    fun navigateToPrivacyPolicy()
    fun navigateToDeviceConsent()
}
