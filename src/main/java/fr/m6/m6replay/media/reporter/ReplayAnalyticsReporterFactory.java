package fr.m6.m6replay.media.reporter;

import android.content.Context;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

/**
 * Implementation of {@link ReplayReporterFactory} to create our custom report
 * for Replay content.
 */
public class ReplayAnalyticsReporterFactory implements ReplayReporterFactory {
    @Override
    public Reporter create(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        // The four-argument constructor sets the minimum position to 0, so the start event is sent
        // as soon as start() runs.
        return new ReplayReporter(context, mediaUnit, service, isContinued);
    }
}
