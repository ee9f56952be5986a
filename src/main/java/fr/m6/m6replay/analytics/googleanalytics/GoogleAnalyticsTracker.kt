package fr.m6.m6replay.analytics.googleanalytics

/**
 * Component responsible for Google Analytics tracking
 */
interface GoogleAnalyticsTracker {
    fun sendGAEvent(category: String, action: String, label: String)
    fun sendGAScreen(screenName: String)
    /**
     * Takes no argument; the implementation reads the current account and consent itself.
     */
    fun setUserId()
}
