/*
 * Holds a device's four consents, one for each ConsentDetails.Type, and can look one up by type.
 * Its default grants every consent but leaves every form "not set".
 */
package fr.m6.m6replay.feature.gdpr.model

data class DeviceConsent(
    val adConsentInfoDetails: AdConsentDetails,
    val personalizeConsentInfoDetails: PersonalizeConsentDetails,
    val analyticsConsentInfoDetails: AnalyticsConsentDetails,
    val multiDeviceMatchingConsentInfoDetails: MultiDeviceMatchingConsentDetails
) {
    /**
     * The when is exhaustive over the enum, so adding a Type will not compile until a branch is
     * added here. For example, ANALYTICS returns analyticsConsentInfoDetails.
     */
    fun getConsentByType(type: ConsentDetails.Type): ConsentDetails {
        return when (type) {
            ConsentDetails.Type.AD_TARGETING -> adConsentInfoDetails
            ConsentDetails.Type.ANALYTICS -> analyticsConsentInfoDetails
            ConsentDetails.Type.PERSONALIZATION -> personalizeConsentInfoDetails
            ConsentDetails.Type.MULTIDEVICE_MATCHING -> multiDeviceMatchingConsentInfoDetails
        }
    }

    companion object {
        /**
         * Every entry grants consent but keeps form "not set", so isSet returns false for this
         * default.
         */
        fun createDefaultDeviceConsent() = DeviceConsent(
            adConsentInfoDetails = AdConsentDetails(consent = true, form = "not set"),
            personalizeConsentInfoDetails = PersonalizeConsentDetails(consent = true, form = "not set"),
            analyticsConsentInfoDetails = AnalyticsConsentDetails(consent = true, form = "not set"),
            multiDeviceMatchingConsentInfoDetails = MultiDeviceMatchingConsentDetails(
                consent = true,
                form = "not set"
            )
        )
    }
}
