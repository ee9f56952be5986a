/*
 * Builds config parts in a Toothpick scope opened for each test on the test instance, with
 * AppManager initialised for the TV and an OkHttpClient bound. One test runs FilterConfigFunction
 * on a plain map. The other writes a catalogue file, serves it from a BackendServer, sets
 * backend.url to that server and loads a ConfigImpl with real AppLaunchServer and CustomizerServer
 * instances bound. tearDown closes the scope and stops the server if one was started.
 */
package fr.m6.m6replay.component.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.common.inject.BootstrapApplicationModule;
import fr.m6.m6replay.component.config.data.api.AppLaunchServer;
import fr.m6.m6replay.component.config.data.api.CustomizerServer;
import fr.m6.m6replay.component.config.domain.util.FilterConfigFunction;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.PlatformFromConfig;
import fr.m6.m6replay.stub.backend.BackendServer;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.config.Module;

/**
 * The config of the app: the local asset, the app launch and the device customizer of the backend
 * stand-in, filtered by the environment and platform prefixes ("androidtv" here).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLayersTest {

    private BackendServer mServer;
    private Scope mScope;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // AppManager is set up before the modules are installed, because the module binds the
        // instance that getInstance() returns at that moment.
        AppManager.init("test", new PlatformFromConfig(application), DeviceType.TV);
        AppManager.getInstance().setUUID("tv1");
        // The scope is keyed by the test instance, so each test gets a fresh one, which tearDown
        // closes.
        mScope = Toothpick.openScope(this);
        mScope.installModules(new BootstrapApplicationModule(application), new Module() {{
            bind(AppManager.class).toInstance(AppManager.getInstance());
            bind(OkHttpClient.class).toInstance(new OkHttpClient());
        }});
    }

    @After
    public void tearDown() {
        Toothpick.closeScope(this);
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void theMostSpecificPrefixWinsAndOtherKeysAreDropped() throws Exception {
        // For "a", prod_androidtv beats androidtv and prod alone, which beat all_all, so "4" wins;
        // for "b", the staging key is dropped and prod_all beats all_all, giving "6"; the
        // phone-only "c" and the unprefixed "d" are both dropped, which leaves two keys.
        Map<String, String> config = new HashMap<>();
        config.put("all_all_a", "1");
        config.put("prod_all_a", "2");
        config.put("all_androidtv_a", "3");
        config.put("prod_androidtv_a", "4");
        config.put("all_all_b", "5");
        config.put("prod_all_b", "6");
        config.put("staging_androidtv_b", "7");
        config.put("all_phone_c", "8");
        config.put("d", "9");

        Map<String, String> filtered = new FilterConfigFunction(mScope).apply(config);

        assertEquals("4", filtered.get("a"));
        assertEquals("6", filtered.get("b"));
        assertEquals(2, filtered.size());
    }

    @Test
    public void remoteOverridesLocalAndTheDeviceCustomizerOverridesBoth() throws Exception {
        // The catalogue gives the app launch layer and a customizer layer, and the server serves
        // it from this temporary directory.
        File dir = Files.createTempDirectory("catalogue").toFile();
        Files.write(new File(dir, "catalogue.json").toPath(), ("{\"appLaunch\": {\"activateCustomizer\": \"1\","
                + " \"applaunchReloadTime\": \"600\", \"customizerBaseUrl\": \"{base}\", \"title\": \"remote\", \"color\": \"remote\"},"
                + " \"customizer\": {\"deviceid\": {\"color\": \"device\"}, \"gigya\": {}}}").getBytes(StandardCharsets.UTF_8));
        mServer = new BackendServer(dir);
        mServer.listen();
        // backend.url is set to this server's URL before the config and its servers are built
        // below.
        System.setProperty("backend.url", mServer.getUrl());

        ConfigImpl config = new ConfigImpl(mScope, Observable.never());
        // Config goes into a module of its own before the servers are constructed, so it is
        // already bound when their constructors run with the scope.
        mScope.installModules(new Module() {{
            bind(Config.class).toInstance(config);
        }});
        mScope.installModules(new Module() {{
            bind(AppLaunchServer.class).toInstance(new AppLaunchServer(mScope));
            bind(CustomizerServer.class).toInstance(new CustomizerServer(mScope));
        }});

        // test() subscribes and starts the load; the wait idles the main looper until the load
        // ends, for 30 s at most.
        TestObserver<Void> load = config.load().test();
        StartedApp.await(load::isTerminated);

        load.assertComplete();
        assertTrue(config.isLoaded());
        // "0" in the local asset, "1" in the app launch
        assertEquals("1", config.get("activateCustomizer"));
        // The string "600" from the app launch is read as the int 600.
        assertEquals(600, config.getInt("applaunchReloadTime"));
        assertEquals("remote", config.get("title"));
        // "remote" comes from the app launch and "device" from the customizer, and the
        // customizer's value wins.
        assertEquals("device", config.get("color"));
        // A key that no layer defines gives null from tryGet.
        assertNull(config.tryGet("missing"));
    }
}
