package fr.m6.m6replay.media.reporter;

import android.content.Context;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates {@link Reporter}s for replay content from the registered factories
 */
public class ReplayReporterCreator extends AbstractConsentReporterCreator {

    /**
     * Null until the first addFactory call. create() treats null as no factories.
     */
    private List<ReplayReporterFactory> mReplayReporterFactories;

    /**
     * Add factory used to create reporters.
     *
     * @param factory Factory to add
     */
    public void addFactory(ReplayReporterFactory factory) {
        if (mReplayReporterFactories == null) {
            mReplayReporterFactories = new ArrayList<>();
        }
        mReplayReporterFactories.add(factory);
    }

    /**
     * Create reporters for {@link Service} {@link MediaUnit}.
     *
     * @param context     Context
     * @param mediaUnit   Media to report
     * @param service     Service related to the media
     * @param isContinued True if the playback was a resume of a previous playback
     * @return List of reporters
     */
    public List<Reporter> create(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        // A fresh list per call, so callers may modify it. It stays empty when nothing is
        // registered.
        List<Reporter> reporters = new ArrayList<>();
        if (mReplayReporterFactories == null) {
            return reporters;
        }

        for (ReplayReporterFactory factory : mReplayReporterFactories) {
            // Factories rejected by canCreate are skipped without being called.
            if (canCreate(factory)) {
                Reporter reporter = factory.create(context, mediaUnit, service, isContinued);
                // A factory may return null to produce no reporter for this media. Otherwise
                // reporters follow registration order.
                if (reporter != null) {
                    reporters.add(reporter);
                }
            }
        }
        return reporters;
    }

}
