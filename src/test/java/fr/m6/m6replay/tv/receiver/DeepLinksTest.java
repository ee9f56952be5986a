/*
 * Checks that each deep link in LINKS reaches its screen, with the rule key and parameter the
 * table names, against the backend from BackendServer.start. Each test stops that backend in a
 * finally block. The first test sends every link to the splash and checks the screen it leads to.
 * The second resolves the manifest's browsable VIEW entry to DeepLinkActivity and follows it
 * before the app is started, through a splash restart, and after, straight to the screen. The
 * third follows an unknown video id to PremiumActivity's generic error fragment, and assertReaches
 * holds the checks the first two share.
 */
package fr.m6.m6replay.tv.receiver;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.sixplay.feature.premium.presentation.PremiumActivity;
import fr.m6.m6replay.sixplay.feature.premium.presentation.PremiumAuthenticationGenericErrorFragment;
import fr.m6.m6replay.stub.backend.BackendServer;
import fr.m6.m6replay.tv.activity.DeepLinkActivity;
import fr.m6.m6replay.tv.activity.HomeActivity;
import fr.m6.m6replay.tv.activity.ProgramDetailsActivity;
import fr.m6.m6replay.tv.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's deep links (DeepLinkReceiver's rules and transformers) reach their screens from the start. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {
    /** link, rule, activity, a parameter of the rule and its value */
    private static final Object[][] LINKS = {
            {"sixplay://service/canalun/accueil", "accueil", HomeActivity.class, "serviceCodeUrl", "canalun"},
            {"sixplay://canaldeux", "accueil", HomeActivity.class, "serviceCodeUrl", "canaldeux"},
            {"sixplay://programme/101/video/clip_1011?origin=deeplink", "video", HomeActivity.class, "videoId", "clip_1011"},
            {"sixplay://programme/103/playlist/playlist_1", "playlist", HomeActivity.class, "playlistId", "playlist_1"},
            {"sixplay://programme/101", "programme", ProgramDetailsActivity.class, "programId", "101"},
            {"sixplay://login?callbackUrl=sixplay%3A%2F%2Fprogramme%2F101", "login", HomeActivity.class, null, null},
            {"sixplay://premium/video/clip_1041", "pack", HomeActivity.class, "mediaId", "clip_1041"},
            // the channel shortcut becomes 6ter's home link, a service the stand-in does not have
            {"sixplay://sixter/replay", "fallback", HomeActivity.class, null, "sixplay://service/6ter/rubrique/accueil"},
            {"sixplay://inconnu/page", "fallback", HomeActivity.class, null, null},
    };

    /**
     * Rows run in table order against one backend; the first failing row ends the test, and
     * assertReaches puts that row's link in the failure message.
     */
    @Test
    public void eachRuleReachesItsScreenThroughTheSplash() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            for (Object[] link : LINKS) {
                // Each row gets its own StartedApp.launch with a plain ACTION_VIEW intent that
                // carries the link as its data.
                SplashActivity splash = StartedApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0])));
                assertReaches(link, StartedApp.nextScreen(splash));
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theManifestsViewEntryGoesThroughTheSplashToTheScreen() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse((String) LINKS[4][0])).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            // If nothing resolves, entry is null and this line throws NullPointerException rather
            // than failing the assertion.
            assertEquals(DeepLinkActivity.class.getName(), entry.activityInfo.name);

            // the app is not started yet: DeepLinkActivity restarts it through the splash, with the link
            view.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            StartedApp.host();
            // setup() drives the activity through create, start and resume, so whatever it starts
            // on creation is already queued when the next line reads it.
            Robolectric.buildActivity(DeepLinkActivity.class, view).setup();
            // getNextStartedActivity takes the oldest started intent off the queue, so the later
            // read cannot see this one again.
            Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            // Launching the restart intent itself checks that it carries the link on to the
            // splash; the screen reached must match the programme row.
            Intent next = StartedApp.nextScreen(StartedApp.launch(restart));
            assertReaches(LINKS[4], next);

            // once started, DeepLinkActivity hands the link on at once
            Robolectric.buildActivity(DeepLinkActivity.class, view.setData(Uri.parse((String) LINKS[2][0]))).setup();
            // view keeps its DeepLinkActivity component and only its data changes to the video
            // link of LINKS[2], so the very next started intent must be HomeActivity with videoId
            // clip_1011.
            assertReaches(LINKS[2], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void anUnknownVideoShowsThePremiumScreensGenericError() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Same shape as the video row of LINKS, so it routes like that row; only the clip id
            // differs.
            Uri link = Uri.parse("sixplay://programme/101/video/clip_9999");
            // Read inside out: launch the splash with the link, take the intent it leads to, then
            // open that home screen, whose own started intent is read next.
            StartedApp.open(StartedApp.nextScreen(StartedApp.launch(new Intent(Intent.ACTION_VIEW, link))));
            // the home hands the media id to the premium content handler, which looks it up
            FragmentActivity premium = (FragmentActivity) StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // getClass equality is exact, so a subclass of PremiumActivity would fail here.
            assertEquals(PremiumActivity.class, premium.getClass());
            // The content container can still be empty when open returns, so the test waits until
            // it holds a fragment; the fragment it holds then must be the generic error one.
            StartedApp.await(() -> premium.getSupportFragmentManager().findFragmentById(fr.m6.m6replay.by.R.id.content) != null);
            assertEquals(PremiumAuthenticationGenericErrorFragment.class,
                    premium.getSupportFragmentManager().findFragmentById(fr.m6.m6replay.by.R.id.content).getClass());
        } finally {
            backend.stop();
        }
    }

    private static void assertReaches(Object[] link, Intent screen) {
        // A null intent fails here with the link as message, before getDeepLink or getComponent
        // could throw.
        assertNotNull((String) link[0], screen);
        DeepLinkMatcher.DeepLink deepLink = DeepLinkMatcher.DeepLink.getDeepLink(screen);
        // Compared by class name because the intent holds a ComponentName, not a Class.
        assertEquals((String) link[0], ((Class<?>) link[2]).getName(), screen.getComponent().getClassName());
        assertEquals((String) link[0], link[1], deepLink.getKey());
        if (link[4] != null) {
            // For LINKS[4], link[3] is programId, so getStringParam("programId") must return 101.
            assertEquals((String) link[0], link[4], link[3] != null ? deepLink.getStringParam((String) link[3]) : deepLink.getUri().toString());
        }
    }
}
