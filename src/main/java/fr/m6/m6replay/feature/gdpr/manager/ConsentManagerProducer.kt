package fr.m6.m6replay.feature.gdpr.manager

import fr.m6.m6replay.feature.gdpr.model.AccountConsent
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent

/**
 * The side of the consent manager that the consent server writes after each read or update.
 */
interface ConsentManagerProducer {
    var accountConsent: AccountConsent

    var deviceConsent: DeviceConsent
}
