/*
 * Creates an eStat streaming reporter for replay media from the media unit alone, and declares
 * analytics consent as its one requirement.
 */
package fr.m6.m6replay.media.reporter.estat;

import android.content.Context;

import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;
import fr.m6.m6replay.media.reporter.ReplayReporterFactory;
import fr.m6.m6replay.media.reporter.Reporter;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplayEstatStreamingReporterFactory implements ReplayReporterFactory {
    @Override
    public Reporter create(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        // Context, service and resume flag are ignored; each call builds a new reporter with its
        // own tagger.
        return new ReplayEstatStreamingReporter(mediaUnit);
    }

    @Override
    public List<ConsentDetails.Type> getConsentRequirement() {
        // Returns a new ArrayList holding only ANALYTICS, so a caller that changes it does not
        // affect other calls.
        return new ArrayList<>(Collections.singletonList(ConsentDetails.Type.ANALYTICS));
    }
}
