/*
 * Lets creators check whether the device has granted every consent a requirement needs before
 * making a reporter.
 */
package fr.m6.m6replay.media.reporter

import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl

abstract class AbstractConsentReporterCreator {
    /**
     * Returns true only if each listed consent type is granted on the current device consent; an
     * empty requirement list returns true.
     */
    protected fun canCreate(requirement: ConsentRequirement) = ConsentManagerImpl.deviceConsent.let { deviceConsent ->
        requirement.consentRequirement.all { consentType -> deviceConsent.getConsentByType(consentType).consent }
    }
}
