/*
 * Fills GoogleAnalyticsTrackerImpl's consentManager and gigyaManager from a Toothpick scope; it
 * must run before either lateinit field is read, or that read throws.
 */
package fr.m6.m6replay.analytics.googleanalytics

import fr.m6.m6replay.feature.gdpr.manager.ConsentManager
import fr.m6.m6replay.manager.M6GigyaManager

import toothpick.MemberInjector
import toothpick.Scope

class `GoogleAnalyticsTrackerImpl$$MemberInjector` : MemberInjector<GoogleAnalyticsTrackerImpl> {

    override fun inject(impl: GoogleAnalyticsTrackerImpl, scope: Scope) {
        impl.consentManager = scope.getInstance(ConsentManager::class.java)
        impl.gigyaManager = scope.getInstance(M6GigyaManager::class.java)
    }

}
