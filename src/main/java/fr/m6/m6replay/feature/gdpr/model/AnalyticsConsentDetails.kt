/*
 * Analytics consent entry; by default it is refused and its form is "not set".
 */
package fr.m6.m6replay.feature.gdpr.model

data class AnalyticsConsentDetails(
    override val type: Type = Type.ANALYTICS,
    override val consent: Boolean = false,
    override val form: String = "not set"
) : ConsentDetails()
