/*
 * Builds one replay reporter from the context, media unit, service and resume flag. The default
 * getConsentRequirement returns an empty list; ReplayEstatStreamingReporterFactory overrides it.
 */
package fr.m6.m6replay.media.reporter;

import android.content.Context;

import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

import java.util.Collections;
import java.util.List;

public interface ReplayReporterFactory extends ConsentRequirement {
    /**
     * A null return is dropped by ReplayReporterCreator.
     */
    Reporter create(Context context, MediaUnit mediaUnit, Service service, boolean isContinued);

    @Override
    default List<ConsentDetails.Type> getConsentRequirement() {
        return Collections.emptyList();
    }
}
