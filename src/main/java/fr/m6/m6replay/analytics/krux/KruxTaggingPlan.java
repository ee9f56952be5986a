/*
 * Initializes the Krux aggregator with this object as the receiver of segment callbacks, then
 * follows the device ad consent stream, which sets mCanReport and forwards the flag to Krux.
 * Page-open events go through trackPageView, which sends only while mCanReport is true. Segments
 * arrive as one string, are stored as a list and are read back through getSegments().
 */
package fr.m6.m6replay.analytics.krux;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.tornerix.androidsdk.aggregator.KruxSegments;

import fr.m6.m6replay.analytics.SimpleTaggingPlan;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.plugin.krux.R;
import fr.m6.m6replay.segmentation.UserSegmentationSolution;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Sends page views to Krux, which answers the user's audience segments; the segments are handed on
 * to the ads through UserSegmentationManagerImpl. Follows the device's ad consent: the consent is
 * passed on to Krux, and without it no page view is sent and no segment is given out.
 */
public class KruxTaggingPlan extends SimpleTaggingPlan implements UserSegmentationSolution, KruxSegments {

    @Inject
    ConsentManager mConsentManager;

    private final String mLocation;

    /**
     * Volatile: written by the consent subscription and read by the reporting and segment calls;
     * false until the first consent arrives, so nothing is sent before it.
     */
    private volatile boolean mCanReport = false;

    /**
     * Replaced as a whole on each callback, so a reader sees either the old or the new list.
     */
    private volatile List<String> mSegments = Collections.emptyList();

    public KruxTaggingPlan(Context context, Scope scope) {
        Toothpick.inject(this, scope);

        mLocation = context.getString(R.string.krux_location);
        KruxEventAggregator.initialize(context, context.getString(R.string.krux_id), this, false);

        mConsentManager.getDeviceAdConsentObservable().subscribe(new Consumer<AdConsentDetails>() {
            @Override
            public void accept(AdConsentDetails adConsentDetails) {
                mCanReport = adConsentDetails.getConsent();
                Bundle consent = new Bundle();
                consent.putBoolean("consent", mCanReport);
                KruxEventAggregator.consentSetRequest(consent);
            }
        });
    }

    /**
     * Krux gives the segments as one comma-separated string.
     */
    @Override
    public void getSegments(String segments) {
        // For example "a,b" gives [a, b]; null or "" gives an empty list, and split drops trailing
        // empty parts, so "a,b," also gives [a, b].
        mSegments = TextUtils.isEmpty(segments)
                ? Collections.<String>emptyList()
                : new ArrayList<>(Arrays.asList(segments.split(",")));
    }

    @Override
    public List<String> getSegments() {
        // Segments stay stored without consent but are hidden, and show again once consent
        // returns.
        return mCanReport ? mSegments : Collections.<String>emptyList();
    }

    @Override
    public void reportServiceHomePageOpen(Service service) {
        trackPageView("home", Service.getCodeUrl(service), null, null);
    }

    @Override
    public void reportFolderPageOpen(Service service, Folder folder) {
        trackPageView("folder", Service.getCodeUrl(service), folder.getCode(), null);
    }

    @Override
    public void reportProgramPageOpen(Program program) {
        trackPageView("program", null, null, program.getCode());
    }

    private void trackPageView(String page, String service, String folder, String program) {
        if (mCanReport) {
            Bundle pageParams = new Bundle();
            pageParams.putString("service", service);
            pageParams.putString("folder", folder);
            pageParams.putString("program", program);
            // With location L, the home page is tracked as "L/home"; the keys left null are still
            // put in the bundle.
            KruxEventAggregator.trackPageView(mLocation + "/" + page, pageParams, null);
        }
    }
}
