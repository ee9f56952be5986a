/*
 * Holds an account's ad-targeting and personalization consents. The default grants both but keeps
 * form "not set", so neither choice counts as recorded.
 */
package fr.m6.m6replay.feature.gdpr.model

data class AccountConsent(
    val adConsentInfoDetails: AdConsentDetails,
    val personalizeConsentInfoDetails: PersonalizeConsentDetails
) {
    companion object {
        fun createDefaultAccountConsent() = AccountConsent(
            adConsentInfoDetails = AdConsentDetails(consent = true, form = "not set"),
            personalizeConsentInfoDetails = PersonalizeConsentDetails(consent = true, form = "not set")
        )
    }
}
