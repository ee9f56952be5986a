/*
 * Checks the analytics tagging plans against one BackendServer shared by the whole class, whose
 * recorded request hits are polled by awaitHit. Before each test the application's scope is taken,
 * its config is loaded, analytics consent is granted and content ratings are initialised. One test
 * runs the real start and reads what the registered plans send out. The others build plans
 * directly, to check that refused analytics consent silences them and that the GELF plan posts a
 * player error under a computed token.
 */
package fr.m6.m6replay.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tornerix.androidsdk.aggregator.KruxEventManager;

import fr.m6.m6replay.analytics.evdevio.EvdevioTaggingPlan;
import fr.m6.m6replay.analytics.gelf.GelfTaggingPlan;
import fr.m6.m6replay.analytics.googleanalytics.GoogleAnalyticsTaggingPlan;
import fr.m6.m6replay.analytics.googleanalytics.GoogleAnalyticsTrackerImpl;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl;
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent;
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.replay.rating.ContentRatingImpl;
import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.stub.backend.BackendServer;


import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toothpick.Scope;

/** The tagging plans, as the start registers them or as it builds them, against the backend stand-in and its config. */
@RunWith(RobolectricTestRunner.class)
public class TaggingPlansTest {
    /**
     * Static because it is started once for the class and read by the static helpers; its hit list
     * also holds the hits of every test that ran before.
     */
    private static BackendServer sBackend;

    private Context mContext;
    private Scope mScope;

    @BeforeClass
    public static void startBackend() throws Exception {
        sBackend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
    }

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mScope = StartedApp.scope();
        // loadConfig waits for the load and asserts that it completed, so every plan reads a
        // loaded config.
        StartedApp.loadConfig();
        // Consent starts granted for each test; the refused-consent test switches it off and back
        // on.
        setDeviceConsent(true);
        M6ContentRatingManager.init(mContext, Collections.<ContentRating>singletonList(new ContentRatingImpl()));
    }

    /** The plans that the start (TvApplication, FrTvApplication) registered, the splash's app launch first. */
    @Test
    public void theAppLaunchAndEventsReachEveryPlan() throws Exception {
        // The whole start up to the splash's next screen runs, so the plans registered at start
        // see the cold app launch; the trailing space keeps the prefix from matching a longer
        // path.
        StartedApp.nextScreen(StartedApp.launch(null));
        // awaitHit throws an AssertionError itself when no hit comes, and any hit it returns
        // starts with the prefix.
        assertTrue(awaitHit("GET /graphite/tv.client.applaunch.start.cold ").startsWith("GET"));

        Service service = Service.getDefaultService();
        // One report through the singleton plan, then its trace is checked in the Firebase events,
        // the Analytics tracker hits, the Krux events and the server's panel hit.
        TaggingPlanImpl.getInstance().reportServiceHomePageOpen(service);

        // The event name drops every space: a title such as "Canal Un" gives
        // "FA_CanalUn_Home_Page".
        assertTrue(FirebaseAnalytics.EVENTS.contains(("FA_" + Service.getTitle(service) + "_Home_Page").replace(" ", "")));
        assertEquals("Service Homepage", last(Tracker.HITS).get("&cd"));
        assertTrue(last(KruxEventManager.EVENTS).startsWith("PageViewEvent app-tv/home"));
        assertTrue(awaitHit("GET /panel/" + Service.getCodeUrl(service) + ".txt").startsWith("GET"));
    }

    @Test
    public void refusedConsentSwitchesPlansOff() throws Exception {
        // These plans are built here rather than taken from the start, and the tracker's hit count
        // is recorded first so that only new hits count.
        EvdevioTaggingPlan evdevio = new EvdevioTaggingPlan(mScope);
        GoogleAnalyticsTaggingPlan ga = new GoogleAnalyticsTaggingPlan(new GoogleAnalyticsTrackerImpl(mContext, mScope));
        int gaHits = Tracker.HITS.size();

        setDeviceConsent(false);
        evdevio.reportAppLaunchStartEvent(true);
        ga.reportAppLaunchStartEvent(true);
        // Absence cannot be awaited, so a fixed 500 ms gives any asynchronous request time to
        // arrive before the checks.
        Thread.sleep(500);
        assertFalse(sBackend.getHits().stream().anyMatch(hit -> hit.startsWith("GET /panel/start.txt")));
        assertEquals(gaHits, Tracker.HITS.size());

        // The same plan instance sends once consent is back, so consent is read when a report is
        // made, not when the plan is built.
        setDeviceConsent(true);
        evdevio.reportAppLaunchStartEvent(true);
        assertTrue(awaitHit("GET /panel/start.txt").startsWith("GET"));
    }

    @Test
    public void gelfPostsPlayerErrorWithToken() throws Exception {
        GelfTaggingPlan gelf = new GelfTaggingPlan(mContext, mScope);
        gelf.reportInitialConfigLoaded();
        // The Media has no service, so the reported service is the code URL for a null service.
        MediaUnit mediaUnit = MediaUnit.create(new Media(), null);

        gelf.reportPlayerMediaError(mediaUnit, PlayerState.Error.create("drmError", "refused", "{\"status\":403}"));

        String type = "tv.client.player.error.video." + new Media().getStatsErrorValue() + ".drmError";
        // MD5 over "android", the event type and that string, as UTF-8; the 16 bytes become a
        // positive BigInteger, and %032x pads it with zeros so that a digest starting with byte
        // 0x0a still gives 32 hex digits.
        String token = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(("android" + type + "GELF_TOKEN_SECRET").getBytes("UTF-8"))));
        // The trailing space ends the query string, so a longer token does not match.
        String hit = awaitHit("POST //gelf/log/android/" + type + "/?token=" + token + " ");
        // The JSON body starts at the first '{' of the recorded hit, after the request line.
        JSONObject body = new JSONObject(hit.substring(hit.indexOf('{')));
        assertEquals("drmError", body.getString("code"));
        assertEquals(403, body.getJSONObject("metadata").getInt("status"));
        assertEquals(Service.getCodeUrl(null), body.getJSONObject("videoInfo").getString("service"));
    }

    /**
     * Only analytics consent varies; ad targeting, personalisation and multi-device matching stay
     * granted.
     */
    private static void setDeviceConsent(boolean analytics) {
        ConsentManagerImpl.INSTANCE.setDeviceConsent(new DeviceConsent(
                new AdConsentDetails(ConsentDetails.Type.AD_TARGETING, true, "test"),
                new PersonalizeConsentDetails(ConsentDetails.Type.PERSONALIZATION, true, "test"),
                new AnalyticsConsentDetails(ConsentDetails.Type.ANALYTICS, analytics, "test"),
                new MultiDeviceMatchingConsentDetails(ConsentDetails.Type.MULTIDEVICE_MATCHING, true, "test")));
    }

    /**
     * Scans every recorded hit in order up to 100 times, 50 ms apart (about 5 s), and returns the
     * first one that matches.
     */
    private static String awaitHit(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String hit : sBackend.getHits()) {
                if (hit.startsWith(prefix)) {
                    return hit;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no hit " + prefix + " in " + sBackend.getHits());
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a plan that sent nothing fails the
     * test there.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
