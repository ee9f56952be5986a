/*
 * Ad-targeting consent entry; by default it is refused and its form is "not set".
 */
package fr.m6.m6replay.feature.gdpr.model

data class AdConsentDetails(
    override val type: Type = Type.AD_TARGETING,
    override val consent: Boolean = false,
    override val form: String = "not set"
) : ConsentDetails()
