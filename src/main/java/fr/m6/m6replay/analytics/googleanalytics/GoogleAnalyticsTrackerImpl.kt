/*
 * Sends Google Analytics events and screen views through one tracker built from the global_tracker
 * XML, gated by device analytics consent. The constructor injects its managers, then subscribes to
 * the consent observable. Each emission stores the consent flag, refreshes the user id and turns
 * Firebase collection on or off to match. Hits sent while consent is false are dropped, not
 * queued.
 */
package fr.m6.m6replay.analytics.googleanalytics

import android.content.Context

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics

import fr.m6.m6replay.feature.gdpr.manager.ConsentManager
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails
import fr.m6.m6replay.manager.M6GigyaManager
import fr.m6.m6replay.plugin.googleanalytics.R

import io.reactivex.functions.Consumer

import toothpick.Scope
import toothpick.Toothpick

/**
 * Component responsible for Google Analytics tracking
 */
class GoogleAnalyticsTrackerImpl(context: Context, scope: Scope) : GoogleAnalyticsTracker {

    private val googleAnalytics = GoogleAnalytics.getInstance(context)
    private val googleGlobalTracker: Tracker = googleAnalytics.newTracker(R.xml.global_tracker)

    /**
     * Written by the consent callback and read by the send methods; starts false, so nothing is
     * sent before the first consent emission.
     */
    @Volatile
    private var canReport = false

    lateinit var consentManager: ConsentManager
    lateinit var gigyaManager: M6GigyaManager

    init {
        // Must come before the subscription below, which reads the lateinit consentManager.
        Toothpick.inject(this, scope)

        consentManager.deviceAnalyticsConsentObservable.subscribe(Consumer<AnalyticsConsentDetails> {
            canReport = it.consent
            setUserId()

            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(canReport)
        })
    }

    override fun sendGAEvent(category: String, action: String, label: String) {
        if (canReport) {
            googleGlobalTracker.send(HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build())
        }
    }

    override fun sendGAScreen(screenName: String) {
        if (canReport) {
            googleGlobalTracker.setScreenName(screenName)
            googleGlobalTracker.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    override fun setUserId() {
        val userId = gigyaManager.account?.uid
        googleGlobalTracker.set("&uid", if (canReport) userId else null)
    }
}
