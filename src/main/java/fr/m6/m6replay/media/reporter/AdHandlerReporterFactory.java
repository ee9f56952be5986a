/*
 * Builds one reporter for an ad handler; by default getConsentRequirement returns an empty list.
 */
package fr.m6.m6replay.media.reporter;

import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;
import fr.m6.m6replay.media.ad.AdHandler;

import java.util.Collections;
import java.util.List;

public interface AdHandlerReporterFactory extends ConsentRequirement {
    /**
     * May return null; AdHandlerReporterCreator then leaves it out.
     */
    Reporter create(AdHandler adHandler);

    @Override
    default List<ConsentDetails.Type> getConsentRequirement() {
        return Collections.emptyList();
    }
}
