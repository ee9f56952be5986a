/*
 * Tests the device consent model and the consent update use case under Robolectric. The first test
 * calls isSet on null, on the default consent, on a copy holding three answers and on a copy
 * holding all four. The second points the use case at a loopback port nothing listens on, waits
 * until the Completable ends, and expects an IOException with the stored consent unchanged. The
 * scope helper builds the Toothpick scope the use case and consent server read their dependencies
 * from. tearDown resets the shared consent manager and closes that scope.
 */
package fr.m6.m6replay.feature.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.common.inject.annotation.CustomerParameter;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.component.config.MapConfig;
import fr.m6.m6replay.feature.authentication.DeviceAuthenticatedUserInfo;
import fr.m6.m6replay.feature.gdpr.api.ConsentServer;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManagerImpl;
import fr.m6.m6replay.feature.gdpr.model.AdConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.ConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsentKt;
import fr.m6.m6replay.feature.gdpr.model.MultiDeviceMatchingConsentDetails;
import fr.m6.m6replay.feature.gdpr.model.PersonalizeConsentDetails;
import fr.m6.m6replay.feature.gdpr.usecase.UpdateDeviceConsentUseCase;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.PlatformFromConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;
import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * Consent counts as given once the four answers have a form; an update the server never took
 * leaves the stored consent as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConsentTest {

    /**
     * One answer per consent type, all for the same platform; used whole, or as its first three
     * entries for a partial answer.
     */
    private static final List<ConsentDetails> ANSWERED = Arrays.<ConsentDetails>asList(
            new AdConsentDetails(ConsentDetails.Type.AD_TARGETING, false, "tv"),
            new PersonalizeConsentDetails(ConsentDetails.Type.PERSONALIZATION, true, "tv"),
            new AnalyticsConsentDetails(ConsentDetails.Type.ANALYTICS, true, "tv"),
            new MultiDeviceMatchingConsentDetails(ConsentDetails.Type.MULTIDEVICE_MATCHING, false, "tv"));

    @After
    public void tearDown() {
        // The consent manager is a singleton, so its consent is put back to the default to keep
        // tests independent.
        ConsentManagerImpl.INSTANCE.setDeviceConsent(DeviceConsent.Companion.createDefaultDeviceConsent());
        Toothpick.closeScope("DeviceConsentTest");
    }

    @Test
    public void consentIsSetOnlyWhenEveryFormIsAnswered() {
        DeviceConsent notAnswered = DeviceConsent.Companion.createDefaultDeviceConsent();
        assertFalse(DeviceConsentKt.isSet(null));
        assertFalse(DeviceConsentKt.isSet(notAnswered));
        // Three answers are not enough for isSet.
        assertFalse(DeviceConsentKt.isSet(DeviceConsentKt.copyWith(notAnswered, ANSWERED.subList(0, 3))));
        assertTrue(DeviceConsentKt.isSet(DeviceConsentKt.copyWith(notAnswered, ANSWERED)));
    }

    @Test
    public void failedUpdateKeepsTheStoredConsent() throws Exception {
        int closedPort;
        // Binding port 0 lets the system choose a free port. Closing the socket at once leaves a
        // port with no listener, so a connection to it is expected to fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Captured before the update, so any change made by the failed call would show up in the
        // comparison below.
        DeviceConsent before = ConsentManagerImpl.INSTANCE.getDeviceConsent();

        Completable update = new UpdateDeviceConsentUseCase(scope("http://127.0.0.1:" + closedPort + "/"),
                new DeviceAuthenticatedUserInfo("device-1"), ANSWERED).execute();
        TestObserver<Void> observer = update.test();
        // Blocks until the observer reports termination, whether by completion or by error,
        // because the assertions below only hold once the update has ended.
        StartedApp.await(observer::isTerminated);

        observer.assertError(java.io.IOException.class);
        assertEquals(before, ConsentManagerImpl.INSTANCE.getDeviceConsent());
        // The default consent was not set before the call, and the failure must not have set it.
        assertFalse(DeviceConsentKt.isSet(ConsentManagerImpl.INSTANCE.getDeviceConsent()));
    }

    private static Scope scope(String usersBaseUrl) {
        // AppManager is initialised before the scope binds its instance.
        AppManager.init("test", new PlatformFromConfig(RuntimeEnvironment.getApplication()), DeviceType.TV);
        Scope scope = Toothpick.openScope("DeviceConsentTest");
        scope.installModules(new Module() {{
            bind(AppManager.class).toInstance(AppManager.getInstance());
            bind(String.class).withName(CustomerParameter.class).toInstance("test");
            bind(OkHttpClient.class).toInstance(new OkHttpClient());
            // The base URL chosen by the test goes into the config under the usersBaseUrl key, the
            // only key this config holds.
            bind(Config.class).toInstance(new MapConfig(Collections.singletonMap("usersBaseUrl", usersBaseUrl)));
        }});
        // The consent server is built with the scope itself, so it is bound in a second module
        // after the first module's bindings are already installed.
        scope.installModules(new Module() {{
            bind(ConsentServer.class).toInstance(new ConsentServer(scope, ConsentManagerImpl.INSTANCE));
        }});
        return scope;
    }
}
