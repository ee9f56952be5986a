/*
 * Declares read access to device consent as streams, one carrying ad consent details and one
 * carrying analytics consent details.
 */
package fr.m6.m6replay.feature.gdpr.manager

import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails

import io.reactivex.Observable

interface ConsentManager {
    val deviceAdConsentObservable: Observable<AdConsentDetails>

    val deviceAnalyticsConsentObservable: Observable<AnalyticsConsentDetails>

}
