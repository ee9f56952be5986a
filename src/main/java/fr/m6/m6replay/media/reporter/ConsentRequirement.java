package fr.m6.m6replay.media.reporter;

import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;

import java.util.List;

/**
 * The device consents a reporter needs before it may be created.
 */
public interface ConsentRequirement {
    List<ConsentDetails.Type> getConsentRequirement();
}
