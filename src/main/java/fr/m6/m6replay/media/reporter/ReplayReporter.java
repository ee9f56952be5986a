/*
 * Sends the replay start event through TaggingPlanImpl, relying on AbstractReplayReporter's
 * report-once logic with a minimum position of 0.
 */
package fr.m6.m6replay.media.reporter;

import android.content.Context;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

public class ReplayReporter extends AbstractReplayReporter {

    public ReplayReporter(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        super(context, mediaUnit, service, isContinued);
    }

    @Override
    protected void doReport(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        // Runs at most once between pauses or completions; isContinued is true after a pause or
        // when the playback began as a resume.
        TaggingPlanImpl.getInstance().reportPlayerReplayStartEvent(service, mediaUnit, isContinued);
    }
}
