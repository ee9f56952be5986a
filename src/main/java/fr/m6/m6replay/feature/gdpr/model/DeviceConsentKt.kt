/*
 * Builds a new DeviceConsent from a list of consent entries, and checks whether every form on a
 * device consent has been recorded.
 */
@file:JvmName("DeviceConsentKt")

package fr.m6.m6replay.feature.gdpr.model

/**
 * Create a new [DeviceConsent] with the provided [consentDetails]
 */
fun DeviceConsent.copyWith(consentDetails: List<ConsentDetails>): DeviceConsent {
    var adConsentDetails = adConsentInfoDetails
    var personalizeConsentDetails = personalizeConsentInfoDetails
    var analyticsConsentDetails = analyticsConsentInfoDetails
    var multiDeviceMatchingDetails = multiDeviceMatchingConsentInfoDetails

    // Each entry replaces the field that matches its class. When the same class appears twice, the
    // last one wins: two ad entries leave the second. Fields with no matching entry keep their
    // current value.
    consentDetails.forEach { consent ->
        when (consent) {
            is AdConsentDetails -> adConsentDetails = consent
            is PersonalizeConsentDetails -> personalizeConsentDetails = consent
            is AnalyticsConsentDetails -> analyticsConsentDetails = consent
            is MultiDeviceMatchingConsentDetails -> multiDeviceMatchingDetails = consent
        }
    }

    return copy(
        adConsentInfoDetails = adConsentDetails,
        personalizeConsentInfoDetails = personalizeConsentDetails,
        analyticsConsentInfoDetails = analyticsConsentDetails,
        multiDeviceMatchingConsentInfoDetails = multiDeviceMatchingDetails
    )
}

/**
 * Returns false for null, or when any one of the four forms still equals "not set". The consent
 * flags themselves are not checked.
 */
fun isSet(consent: DeviceConsent?): Boolean = consent != null
        && (consent.adConsentInfoDetails.form != "not set"
        && consent.personalizeConsentInfoDetails.form != "not set"
        && consent.analyticsConsentInfoDetails.form != "not set"
        && consent.multiDeviceMatchingConsentInfoDetails.form != "not set")
