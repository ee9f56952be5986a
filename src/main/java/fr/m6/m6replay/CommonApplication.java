/*
 * In the main process only, this base Android application does the global setup before any
 * activity runs. It sets up TLS and the RxJava error handler, starts the app manager with the
 * platform and device type the subclass gives, opens the root Toothpick scope and installs its
 * modules, then starts the helpers that take that scope. Subclasses also supply the generated
 * member-injector and factory registries, which Toothpick needs because reflection is disabled.
 * The class is its own LifecycleOwner: its registry goes to ApplicationLifecycleManager at attach
 * time and moves to CREATED only after onApplicationCreated returns.
 */
package fr.m6.m6replay;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.AnalyticsProcessLifecycleObserver;
import fr.m6.m6replay.common.inject.ApplicationModule;
import fr.m6.m6replay.common.inject.BootstrapApplicationModule;
import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.helper.SimplePreferencesHelperListener;
import fr.m6.m6replay.helper.WebServices;
import fr.m6.m6replay.helper.ssl.SslHelper;
import fr.m6.m6replay.lifecycle.ApplicationLifecycleManager;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.media.component.VideoViewPlayerComponent;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.Platform;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.provider.DataProvider;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.util.ApplicationUtils;

import io.reactivex.plugins.RxJavaPlugins;

import toothpick.Scope;
import toothpick.Toothpick;
import toothpick.configuration.Configuration;
import toothpick.registries.FactoryRegistry;
import toothpick.registries.FactoryRegistryLocator;
import toothpick.registries.MemberInjectorRegistry;
import toothpick.registries.MemberInjectorRegistryLocator;

public abstract class CommonApplication extends Application implements LifecycleOwner {
    private Scope mScope;
    /**
     * Lifecycle returned by getLifecycle; in other processes it stays in its initial state because
     * onCreate returns before ON_CREATE is sent.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Runs before onCreate, so the lifecycle manager holds the registry while it is still initial
     * and sees the later ON_CREATE transition.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationLifecycleManager.INSTANCE.setApplicationLifecycle(getLifecycle());
    }

    /**
     * Final so subclasses extend setup through onApplicationCreated instead; other processes of
     * the app only get the debug-log switch and no scope, so getScope returns null there.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        // Disable debug log
        DebugLog.setEnabled(false);

        // Do nothing if we are not in the main process
        if (!ApplicationUtils.isInMainProcess(this)) {
            return;
        }

        onApplicationCreated();
        onApplicationCreationFinished();
    }

    /**
     * Order matters: AppManager and the Toothpick scope are set up before WebServices and
     * DataProvider, which receive mScope; overrides should call super to keep this setup.
     */
    protected void onApplicationCreated() {
        // Enable TLS on pre-Lollipop MR1 devices
        SslHelper.enableURLConnectionTlsOnPreLollipopMR1();

        // Setup RxJava
        RxJavaPlugins.setErrorHandler(DebugLog::printStackTrace);

        Platform platform = getPlatform();

        // Init app manager
        AppManager.init(
                WebServices.getUserAgent(this, platform.getCode()),
                platform,
                getDeviceType());

        // Create ToothPick scope and bring up the library
        Toothpick.setConfiguration(Configuration.forProduction().allowMultipleRootScopes().disableReflection());
        // Reflection is disabled in the configuration above, so these registries must be in place
        // before the scope is opened and modules are installed.
        MemberInjectorRegistryLocator.setRootRegistry(getMemberInjectorRegistry());
        FactoryRegistryLocator.setRootRegistry(getFactoryRegistry());
        // The scope is keyed by this Application object; BaseActivityDelegate opens each
        // activity's scope under it.
        mScope = Toothpick.openScope(this);
        installModules(mScope);

        // Create AnalyticsProcessLifecycleObserver and add it to the process lifecycle
        AnalyticsProcessLifecycleObserver processLifecycleObserver = new AnalyticsProcessLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(processLifecycleObserver);

        VideoViewPlayerComponent.setUseTexture(true);

        // Initialize our default helpers
        PreferencesHelper.setListener(new SimplePreferencesHelperListener());
        Theme.init(this);
        Service.initDefaultService(this);

        // Init services
        Theme.init(this);
        WebServices.init(mScope);
        DataProvider.init(mScope);
        PremiumProvider.init(this);
    }

    /**
     * Signals CREATED to this application's lifecycle observers only after every step of
     * onApplicationCreated has finished.
     */
    private void onApplicationCreationFinished() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * Installs the bootstrap module first, then the application module built from the same scope;
     * subclasses may override to add modules.
     */
    protected void installModules(Scope scope) {
        scope.installModules(new BootstrapApplicationModule(this));
        scope.installModules(new ApplicationModule(scope));
    }

    protected abstract Platform getPlatform();

    protected abstract DeviceType getDeviceType();

    protected abstract MemberInjectorRegistry getMemberInjectorRegistry();

    protected abstract FactoryRegistry getFactoryRegistry();

    /**
     * Null until onApplicationCreated has opened the scope, and stays null outside the main
     * process.
     */
    protected Scope getScope() {
        return mScope;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
