/*
 * Consent entry for personalization, defaulting to no consent and form "not set".
 */
package fr.m6.m6replay.feature.gdpr.model

data class PersonalizeConsentDetails(override val type: ConsentDetails.Type = ConsentDetails.Type.PERSONALIZATION, override val consent: Boolean = false, override val form: String = "not set") : ConsentDetails()
