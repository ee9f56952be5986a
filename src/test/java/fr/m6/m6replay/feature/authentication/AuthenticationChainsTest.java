/*
 * Builds the app's header chain and session chain in setUp, each strategy wrapping the next as its
 * fallback, then widens the identity state step by step inside each test: no box account and no
 * signed-in user, then a box account, then a signed-in user. Assertions after each step depend on
 * the steps before them, so their order matters. sign pushes a request through the real
 * authentication interceptor and keeps what would reach the server. tearDown clears the singletons
 * that the steps changed.
 */
package fr.m6.m6replay.feature.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import fr.m6.m6replay.feature.authentication.strategy.DeviceAuthHeadersStrategy;
import fr.m6.m6replay.feature.authentication.strategy.GigyaAuthHeadersStrategy;
import fr.m6.m6replay.feature.heartbeat.DeviceSessionStrategy;
import fr.m6.m6replay.feature.heartbeat.GigyaSessionStrategy;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationStrategy;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.PlatformFromConfig;
import fr.m6.m6replay.sixplay.feature.heartbeat.BytelSessionStrategy;
import fr.m6.m6replay.sixplay.feature.premium.BytelAccount;
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider;
import fr.m6.m6replay.sixplay.feature.premium.authentication.strategy.BytelAuthHeadersStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.m6.m6replay.common.inject.AuthenticationHeadersInterceptor;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * Who signs a request and whom a playback session belongs to: Gigya first, then the operator box,
 * then the device; a marker naming one of them skips the others.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationChainsTest {

    /**
     * The expected home id is always recomputed from this id through a new account rather than
     * written out, so the test does not rely on how it is derived.
     */
    private static final String CUSTOMER_ID = "0012345678";
    private Scope scope;
    private SessionAuthenticationStrategy session;

    @Before
    public void setUp() {
        // AppManager is initialised before the scope binds its instance, and the UUID set here is
        // the device id both chains fall back to.
        AppManager.init("test", new PlatformFromConfig(RuntimeEnvironment.getApplication()), DeviceType.TV);
        AppManager.getInstance().setUUID("device-1");
        scope = Toothpick.openScope("AuthenticationChainsTest");
        scope.installModules(new Module() {{
            bind(AppManager.class).toInstance(AppManager.getInstance());
            bind(M6GigyaManager.class).toInstance(M6GigyaManager.getInstance());
        }});
        // built as the application module builds them
        AuthenticationHeadersLocator.setStrategy(new GigyaAuthHeadersStrategy(scope, new BytelAuthHeadersStrategy(new DeviceAuthHeadersStrategy(scope, null))));
        // The header chain is set on a static locator just above, which is how the interceptor in
        // sign finds it without being handed it; the session chain is kept in a field and queried
        // directly.
        session = new GigyaSessionStrategy(scope, new BytelSessionStrategy(scope, new DeviceSessionStrategy(scope)));
    }

    @After
    public void tearDown() {
        // The box account provider and the sign-in manager are singletons shared across tests, so
        // without this reset one test's account or session would leak into the next.
        BytelAccountProvider.INSTANCE.setAccount(null);
        M6GigyaManager.getInstance().logout().onErrorComplete().blockingAwait();
        Toothpick.closeScope("AuthenticationChainsTest");
    }

    @Test
    public void headersGoToGigyaThenBoxThenDevice() {
        // Empty marker with no box account and no user yet: the device identity signs, and neither
        // marker header is expected to reach the server.
        Request signed = sign("");
        assertEquals("device-1", signed.header("X-Auth-device-id"));
        assertNotNull(signed.header("X-Auth-Token"));
        assertNull(signed.header("authentication-marker"));
        assertNull(signed.header("payload-marker"));

        BytelAccountProvider.INSTANCE.setAccount(new BytelAccount(CUSTOMER_ID));
        signed = sign("");
        assertEquals(new BytelAccount(CUSTOMER_ID).getHomeId(), signed.header("X-Auth-home-id"));
        assertNull(signed.header("X-Auth-device-id"));
        // A marker naming the device still gets the device id even though a box account now
        // exists.
        assertEquals("device-1", sign("deviceid").header("X-Auth-device-id"));

        // Signs in for real through the sign-in manager; the uid it returns is what the user
        // headers must carry from here on.
        String uid = M6GigyaManager.getInstance().siteLogin("jeanne@example.fr", "secret").blockingGet().data.getUID();
        signed = sign("");
        assertEquals(uid, signed.header("X-Auth-gigya-uid"));
        assertNotNull(signed.header("X-Auth-gigya-signature"));
        assertNull(signed.header("X-Auth-home-id"));
        // The home-id marker reaches past the signed-in user to the box account.
        assertEquals(new BytelAccount(CUSTOMER_ID).getHomeId(), sign("homeid").header("X-Auth-home-id"));
    }

    @Test
    public void sessionBelongsToGigyaThenBoxThenDevice() {
        // With no box account and no user, the session belongs to the device id set in setUp.
        assertEquals(new DeviceAuthenticatedUserInfo("device-1"), session.getAuthenticationInfo());

        BytelAccount box = new BytelAccount(CUSTOMER_ID);
        BytelAccountProvider.INSTANCE.setAccount(box);
        // The box session is expected to carry the home id twice, once bare and once with a
        // prefix.
        assertEquals(new IptvAuthenticatedUserInfo(box.getHomeId(), "homeid-" + box.getHomeId()), session.getAuthenticationInfo());

        String uid = M6GigyaManager.getInstance().siteLogin("jeanne@example.fr", "secret").blockingGet().data.getUID();
        assertEquals(new GigyaAuthenticatedUserInfo(uid), session.getAuthenticationInfo());
    }

    /** Sends a request through the app's interceptor; what would reach the server is kept. */
    private Request sign(String marker) {
        // An AtomicReference lets the lambda below hand out the request it saw.
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AuthenticationHeadersInterceptor())
                .addInterceptor(chain -> {
                    // This interceptor is added after the authentication one, so the request it
                    // records is already signed. It builds an empty 204 reply itself, so no
                    // connection is made.
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(204).message("").body(ResponseBody.create(null, "")).build();
                }).build();
        try {
            // The loopback URL is never contacted. The authentication marker carries the test's
            // choice and the payload marker is sent empty, so both can be checked as removed.
            client.newCall(new Request.Builder().url("http://127.0.0.1/platforms/androidtv/users/x/consents")
                    .header("authentication-marker", marker).header("payload-marker", "").build()).execute().close();
        } catch (IOException e) {
            // A failed call is turned into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        return sent.get();
    }
}
