/*
 * Keeps AdHandlerReporterFactory instances in the order they were added and, for one ad handler,
 * builds a reporter from each factory that canCreate accepts. Factories that return null are
 * skipped, so the list can be shorter than the number of factories.
 */
package fr.m6.m6replay.media.reporter;

import fr.m6.m6replay.media.ad.AdHandler;

import java.util.ArrayList;
import java.util.List;

public class AdHandlerReporterCreator extends AbstractConsentReporterCreator {

    /**
     * Stays null until the first addFactory call.
     */
    private List<AdHandlerReporterFactory> mAdHandlerReporterFactories;

    public void addFactory(AdHandlerReporterFactory factory) {
        if (mAdHandlerReporterFactories == null) {
            mAdHandlerReporterFactories = new ArrayList<>();
        }
        mAdHandlerReporterFactories.add(factory);
    }

    public List<Reporter> create(AdHandler adHandler) {
        List<Reporter> reporters = new ArrayList<>();
        // If no factory was ever added, an empty list is returned.
        if (mAdHandlerReporterFactories == null) {
            return reporters;
        }

        for (AdHandlerReporterFactory factory : mAdHandlerReporterFactories) {
            // canCreate comes from AbstractConsentReporterCreator; a factory it rejects adds
            // nothing to the list.
            if (canCreate(factory)) {
                Reporter reporter = factory.create(adHandler);
                if (reporter != null) {
                    reporters.add(reporter);
                }
            }
        }
        return reporters;
    }
}
