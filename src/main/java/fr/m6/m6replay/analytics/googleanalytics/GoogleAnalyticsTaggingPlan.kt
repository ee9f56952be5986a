/*
 * Turns the standard tagging plan's calls into Google Analytics hits through the injected tracker.
 * Events become a category, action and label via the base class formatters. Screens send only
 * their name, so screen params never reach the tracker. Account connection and disconnection both
 * just refresh the tracker's user id rather than sending an event.
 */
package fr.m6.m6replay.analytics.googleanalytics

import fr.m6.m6replay.analytics.standardanalytics.StandardAnalyticsTaggingPlan
import fr.m6.m6replay.model.account.M6Account

class GoogleAnalyticsTaggingPlan(private val googleAnalyticsTracker: GoogleAnalyticsTracker) :
        StandardAnalyticsTaggingPlan() {

    override fun sendEvent(mainCategory: String,
                           subCategory: String,
                           actionName: String,
                           vararg params: Pair<String, String>) {
        googleAnalyticsTracker.sendGAEvent(
                formatCategories(mainCategory, subCategory),
                actionName,
                formatLabel(actionName, *params)
        )
    }

    override fun sendScreen(screenName: String, vararg params: Pair<String, String>) {
        googleAnalyticsTracker.sendGAScreen(screenName)
    }

    override fun reportAccountConnectionEvent(account: M6Account) {
        updateUserId()
    }

    override fun reportAccountDisconnectionEvent(account: M6Account) {
        updateUserId()
    }

    private fun updateUserId() {
        googleAnalyticsTracker.setUserId()
    }
}
