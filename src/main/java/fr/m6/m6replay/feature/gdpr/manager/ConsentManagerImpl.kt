/*
 * Holds account and device consent in one singleton and republishes each assignment through
 * reactive streams. Assigning accountConsent or deviceConsent stores the value and pushes it into
 * a BehaviorSubject. Derived observables map each consent to one category of details and drop
 * repeats, so subscribers hear only real changes per category. Because the subjects start empty,
 * nothing is emitted until a consent is first assigned.
 */
package fr.m6.m6replay.feature.gdpr.manager

import fr.m6.m6replay.feature.gdpr.model.AccountConsent
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object ConsentManagerImpl : ConsentManager, ConsentManagerProducer {
    /**
     * No initial value is given, so the default consents below are never replayed; a later
     * subscriber receives only the most recently assigned value.
     */
    private val accountConsentSubject = BehaviorSubject.create<AccountConsent>()
    private val deviceConsentSubject = BehaviorSubject.create<DeviceConsent>()

    override var accountConsent: AccountConsent = AccountConsent.createDefaultAccountConsent()
        set(value) {
            // The field is written before emitting, so a subscriber that reads accountConsent back
            // sees the new value.
            field = value
            accountConsentSubject.onNext(value)
        }
    override var deviceConsent: DeviceConsent = DeviceConsent.createDefaultDeviceConsent()
        set(value) {
            field = value
            deviceConsentSubject.onNext(value)
        }

    val accountConsentObservable: Observable<AccountConsent> = accountConsentSubject.distinctUntilChanged()
    val deviceConsentObservable: Observable<DeviceConsent> = deviceConsentSubject.distinctUntilChanged()

    private val accountAdConsentObservable: Observable<AdConsentDetails> =
        accountConsentObservable.map { it.adConsentInfoDetails }.distinctUntilChanged()
    private val accountPersonalizeObservable: Observable<PersonalizeConsentDetails> =
        accountConsentObservable.map { it.personalizeConsentInfoDetails }.distinctUntilChanged()

    override val deviceAdConsentObservable: Observable<AdConsentDetails> =
        deviceConsentObservable.map { it.adConsentInfoDetails }.distinctUntilChanged()
    override val deviceAnalyticsConsentObservable: Observable<AnalyticsConsentDetails> =
        deviceConsentObservable.map { it.analyticsConsentInfoDetails }.distinctUntilChanged()

    private val devicePersonalizeConsentObservable: Observable<PersonalizeConsentDetails> =
        deviceConsentObservable.map { it.personalizeConsentInfoDetails }.distinctUntilChanged()
    private val deviceMultiDeviceMatchingConsentObservable: Observable<MultiDeviceMatchingConsentDetails> =
        deviceConsentObservable.map { it.multiDeviceMatchingConsentInfoDetails }.distinctUntilChanged()
}
