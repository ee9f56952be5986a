/*
 * Checks one shared matcher with three transformers that rewrite an incoming URI and four named
 * rules, each with a pattern and a target activity, one also with a number filter. The tests check
 * which key a URI matches, the parameters taken from the pattern's placeholders, and the rewritten
 * and original URIs. They also check the Intent built from a match.
 */
package fr.m6.m6replay.helper.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules and transformers have the shape the TV deep-link receiver gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkMatcherTest {

    /**
     * Empty activities used only as intent targets, so a rule has a class to name.
     */
    public static class Home extends Activity {
    }

    public static class ProgramPage extends Activity {
    }

    /**
     * Order matters: the video rule comes before the programme rule because the programme rule's
     * trailing wildcard would also accept a video URI. The number filter makes the programme rule
     * refuse a programId that is not numeric.
     */
    private final DeepLinkMatcher mMatcher = new DeepLinkMatcher()
            .setDefaultFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addTransformer("app://old/*", "app://service/m6/accueil")
            .addTransformer("app://", "app://service/m6/accueil")
            .addTransformer("app://service/{serviceCodeUrl}", "app://service/{serviceCodeUrl}/accueil")
            .addRule("accueil", "app://service/{serviceCodeUrl}/*", Home.class)
            .addRule("video", "app://programme/{programId}/video/{videoId}/*", Home.class)
            .addRule("programme", "app://programme/{programId}/*", ProgramPage.class, new NumberFilter())
            .addRule("login", "app://login", Home.class);

    @Test
    public void rulesTakeTheirParametersAndTheFirstMatchWins() {
        // Query parameters take no part in the pattern; they stay on the original URI, commas
        // included.
        DeepLinkMatcher.DeepLink video = mMatcher.match(Uri.parse("app://programme/42/video/clip_7/tc/90?origin=push&from=a,b"));
        assertEquals("video", video.getKey());
        // 42 is read from the programId segment as a long; 0 is only the fallback argument.
        assertEquals(42, video.getLongParam("programId", 0));
        assertEquals("clip_7", video.getStringParam("videoId"));
        assertEquals("a,b", video.getOriginalUri().getQueryParameter("from"));

        // "/*" also matches nothing; the number filter refuses a program id that is no number
        assertEquals("programme", mMatcher.match(Uri.parse("app://programme/42")).getKey());
        assertNull(mMatcher.match(Uri.parse("app://programme/abc")));
        assertEquals("login", mMatcher.match(Uri.parse("app://login?callbackUrl=x")).getKey());
        // A different scheme matches no transformer and no rule, so the result is null.
        assertNull(mMatcher.match(Uri.parse("other://login")));
    }

    @Test
    public void transformersRewriteOnceBeforeTheRules() {
        // The bare URI is rewritten by the second transformer into a service home URI, which the
        // accueil rule then matches and from which it takes the fixed service code.
        DeepLinkMatcher.DeepLink bare = mMatcher.match(Uri.parse("app://"));
        assertEquals("accueil", bare.getKey());
        assertEquals("m6", bare.getStringParam("serviceCodeUrl"));

        // Rewritten by the third transformer, which keeps the captured service code. getUri holds
        // the rewritten URI and getOriginalUri the one received.
        DeepLinkMatcher.DeepLink service = mMatcher.match(Uri.parse("app://service/w9"));
        assertEquals("w9", service.getStringParam("serviceCodeUrl"));
        assertEquals(Uri.parse("app://service/w9/accueil"), service.getUri());
        assertEquals(Uri.parse("app://service/w9"), service.getOriginalUri());

        // The wildcard in the first transformer accepts any trailing path, and the rewrite drops
        // it.
        assertEquals("m6", mMatcher.match(Uri.parse("app://old/anything/here")).getStringParam("serviceCodeUrl"));
    }

    @Test
    public void theIntentCarriesTheDeepLinkToItsActivity() {
        DeepLinkMatcher.DeepLink program = mMatcher.match(Uri.parse("app://programme/5"));
        Intent intent = program.createIntent(RuntimeEnvironment.getApplication(), true);

        assertEquals(ProgramPage.class.getName(), intent.getComponent().getClassName());
        // The default flag set on the matcher is expected in the intent's flags.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(DeepLinkMatcher.DeepLink.isDeepLink(intent));
        // The deep link can be read back from the intent, so the target activity can get its
        // parameters from it.
        assertEquals(5, DeepLinkMatcher.DeepLink.getDeepLink(intent).getLongParam("programId", 0));
    }
}
