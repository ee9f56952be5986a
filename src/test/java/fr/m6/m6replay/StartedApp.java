package fr.m6.m6replay;

import android.content.Context;
import android.os.Looper;

import fr.m6.m6replay.component.config.Config;

import io.reactivex.observers.TestObserver;

import org.robolectric.RuntimeEnvironment;

import toothpick.Scope;
import toothpick.Toothpick;

import static org.robolectric.Shadows.shadowOf;

/**
 * The scope that the real start (the manifest's Application, which Robolectric creates before each
 * test) opened, and its config loaded as the splash's first step loads it, from the backend stand-in
 * that the test started.
 */
public final class StartedApp {
    private StartedApp() {
    }

    public static Scope scope() {
        return Toothpick.openScope(RuntimeEnvironment.getApplication());
    }

    public static Config loadConfig() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Config config = Toothpick.openScope(app).getInstance(Config.class);
        TestObserver<Void> load = config.load().test();
        for (int i = 0; i < 500 && !load.isTerminated(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        load.assertComplete();
        return config;
    }
}
