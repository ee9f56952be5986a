/*
 * Builds a new AccountConsent by swapping in the ad and personalization entries found in a list
 * and keeping the current ones otherwise.
 */
@file:JvmName("AccountConsentKt")

package fr.m6.m6replay.feature.gdpr.model

/**
 * Create a new [AccountConsent] with the provided [consentDetails]
 */
fun AccountConsent.copyWith(consentDetails: List<ConsentDetails>): AccountConsent {
    var adConsentDetails = adConsentInfoDetails
    var personalizeConsentDetails = personalizeConsentInfoDetails

    // Later entries of the same class win over earlier ones. Analytics and multi-device entries
    // are ignored, and an empty list gives an equal copy.
    consentDetails.forEach { consent ->
        when (consent) {
            is AdConsentDetails -> adConsentDetails = consent
            is PersonalizeConsentDetails -> personalizeConsentDetails = consent
            else -> Unit
        }
    }

    return copy(
        adConsentInfoDetails = adConsentDetails,
        personalizeConsentInfoDetails = personalizeConsentDetails
    )
}
