package fr.m6.m6replay.component.config;

import android.os.SystemClock;
import android.support.v4.util.Pair;

import com.sollevia.common.exception.JSONUncheckedException;
import com.sollevia.gigya.AccountState;
import com.sollevia.gigya.model.Account;

import fr.m6.m6replay.component.config.domain.usecase.GetCustomizerUseCase;
import fr.m6.m6replay.component.config.domain.usecase.GetLocalAppLaunchUseCase;
import fr.m6.m6replay.component.config.domain.usecase.GetRemoteAppLaunchUseCase;
import fr.m6.m6replay.component.config.domain.util.FilterConfigFunction;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import toothpick.Scope;

/**
 * The config is built in layers. Local and remote app launch maps are merged, with remote winning,
 * and filtered. Then device and user customizer maps go on top, with user winning, and the result
 * is filtered again. Each part is a cached Single, and all fields are changed on the main thread.
 */
public class ConfigImpl implements Config {

    /**
     * This instance is compared by reference as the "not created" marker. Any Single field holding
     * it has not been built or has been reset.
     */
    private static final Single<Map<String, String>> sEmptyMapSingle = Single.just(Collections.emptyMap());

    /**
     * Used until a loaded config supplies applaunchReloadTime.
     */
    private static final int DEFAULT_CONFIG_SPAN = (int) TimeUnit.MINUTES.toSeconds(5); // seconds

    private final Scope mScope;

    // store config elements in memory for multiple use, and necessary conditions to detect if config reload is needed
    private volatile Map<String, String> mConfig;
    /**
     * elapsedRealtime() of the last setConfig call, 0 before any.
     */
    private volatile long mConfigTime;

    private Single<Map<String, String>> mLocalAppLaunchSingle = sEmptyMapSingle;
    private Single<Map<String, String>> mRemoteAppLaunchSingle = sEmptyMapSingle;
    private Single<Map<String, String>> mDeviceCustomizerSingle = sEmptyMapSingle;
    private Single<Map<String, String>> mUserCustomizerSingle = sEmptyMapSingle;
    private Single<Map<String, String>> mConfigNonUserPartSingle = sEmptyMapSingle;
    private Single<Map<String, String>> mConfigSingle = sEmptyMapSingle;
    private final BehaviorSubject<Config> mConfigChangedSubject = BehaviorSubject.create();

    private volatile int mConfigSpan = DEFAULT_CONFIG_SPAN;
    /**
     * Mirrors activateCustomizer == "1". When it flips, both customizer Singles are reset.
     */
    private boolean mHasCustomizer = false;

    public ConfigImpl(Scope scope, Observable<? extends AccountState<? extends Account<?>>> accountObservable) {
        mScope = scope;

        // reload the config when the account state is 1 or 3
        accountObservable.subscribe(state -> {
            switch (state.getState()) {
                case 1:
                case 3:
                    load().subscribe();
                    break;
            }
        });
    }

    @Override
    public String tryGet(String key) {
        // Getters return the current map right away. A reload started here is visible only to
        // later calls.
        return tryGet(getConfigAndReload(), key, null);
    }

    @Override
    public String tryGet(String key, String defaultValue) {
        return tryGet(getConfigAndReload(), key, defaultValue);
    }

    private String tryGet(Map<String, String> config, String key, String defaultValue) {
        String value;
        try {
            value = get(config, key);
        } catch (MissingAppLaunchKeyException | NullPointerException e) {
            value = defaultValue;
        }

        return value;
    }

    @Override
    public String get(String key) {
        return get(getConfigAndReload(), key);
    }

    /**
     * A key mapped to null is treated as absent.
     */
    private String get(Map<String, String> config, String key) {
        String value = config.get(key);
        if (value == null) {
            throw new MissingAppLaunchKeyException("Missing AppLaunch key " + key);
        }
        return value;
    }

    @Override
    public int tryInt(String key) {
        return tryInt(key, 0);
    }

    @Override
    public int tryInt(String key, int defaultValue) {
        return tryInt(getConfigAndReload(), key, defaultValue);
    }

    private int tryInt(Map<String, String> config, String key, int defaultValue) {
        int value = defaultValue;

        // NullPointerException covers config being null before the first load.
        // NumberFormatException covers non-integer text such as "5s". Both return defaultValue.
        try {
            value = getInt(config, key);
        } catch (MissingAppLaunchKeyException | NumberFormatException | NullPointerException e) {
            // Nothing to do: we have already set the default value
        }

        return value;
    }

    @Override
    public int getInt(String key) {
        return getInt(getConfigAndReload(), key);
    }

    private int getInt(Map<String, String> config, String key) {
        String value = get(config, key);
        return Integer.parseInt(value);
    }

    @Override
    public JSONObject tryJSONObject(String key) {
        return tryJSONObject(getConfigAndReload(), key, null);
    }

    private JSONObject tryJSONObject(Map<String, String> config, String key, JSONObject defaultValue) {
        JSONObject value;
        try {
            value = getJSONObject(config, key);
        } catch (MissingAppLaunchKeyException | JSONUncheckedException e) {
            value = defaultValue;
        }
        return value;
    }

    private JSONObject getJSONObject(Map<String, String> config, String key) {
        try {
            return new JSONObject(get(config, key));
        } catch (JSONException e) {
            // Wrapped as unchecked so tryJSONObject can catch it with the missing-key case.
            throw new JSONUncheckedException(e.getMessage(), e.getCause());
        }
    }

    @Override
    public Completable load() {
        return getConfig()
            .toCompletable();
    }

    private Map<String, String> getConfigAndReload() {
        if (isConfigOutdated()) {
            // Refresh config in background
            load().subscribe();
        }
        return mConfig;
    }

    @Override
    public boolean isLoaded() {
        return mConfig != null;
    }

    @Override
    public Observable<Config> configChangedObservable() {
        return mConfigChangedSubject;
    }

    private boolean ensureLocalAppLaunchSingleCreated() {
        if (shouldCreateLocalAppLaunchSingle()) {
            // A true result makes getConfig rebuild the Singles that depend on this one.
            createLocalAppLaunchSingle();
            return true;
        }
        return false;
    }

    private void createLocalAppLaunchSingle() {
        // Created once. It is rebuilt only after an error resets it.
        mLocalAppLaunchSingle = new GetLocalAppLaunchUseCase(mScope)
            .execute()
            // local config hasn't been loaded yet, observe it on main thread
            // so that we can reset the single if it crashed immediately
            .observeOn(AndroidSchedulers.mainThread())
            // ensure that, if the local config doesn't load correctly, it is not cached, and we try loading it again
            .doOnError(throwable -> resetLocalAppLaunchSingle())
            .cache();
    }

    private boolean ensureRemoteAppLaunchSingleCreated(boolean isConfigOutdated) {
        // An outdated config forces a new remote request, so the remote part is refetched every
        // mConfigSpan seconds.
        if (isConfigOutdated || shouldCreateRemoteAppLaunchSingle()) {
            createRemoteAppLaunchSingle();
            return true;
        }
        return false;
    }

    private void createRemoteAppLaunchSingle() {
        mRemoteAppLaunchSingle = new GetRemoteAppLaunchUseCase(mScope)
            .execute()
            // we do not know whether the local config has been loaded yet, observe changes on main thread
            // so that a user of this class won't have to handle a switch to the main thread
            .observeOn(AndroidSchedulers.mainThread())
            // ensure that, if the remote config doesn't load correctly, it is not cached, and we try loading it again
            .doOnError(throwable -> resetRemoteAppLaunchSingle())
            .cache();
    }

    private boolean ensureDeviceCustomizerSingleCreated(boolean isConfigOutdated) {
        boolean updated = false;
        // Reset comes before create. When outdated and the customizer is enabled, a fresh request
        // replaces the cached one; when disabled, the Single stays empty.
        if (isConfigOutdated || shouldResetDeviceCustomizerSingle()) {
            resetDeviceCustomizerSingle();
            updated = true;
        }
        if (shouldCreateDeviceCustomizerSingle()) {
            createDeviceCustomizerSingle();
            updated = true;
        }
        return updated;
    }

    private void createDeviceCustomizerSingle() {
        String uuid = AppManager.getInstance().getUUID();
        // A failed customizer request becomes an empty map, so the overall load does not fail
        // because of it.
        mDeviceCustomizerSingle = new GetCustomizerUseCase(mScope, "deviceid", String.format(Locale.US, "deviceid-%s", uuid))
                .execute()
                // ensure it doesn't crash
                .onErrorReturn(throwable -> Collections.emptyMap())
                // we don't know whether the local config has been loaded yet, observe changes on main thread
                // so that a user of this class won't have to handle a switch to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // ensure that, if the device customizer config doesn't load correctly, it is not cached
                .doOnError(throwable -> resetDeviceCustomizerSingle())
                .cache();
    }

    private boolean ensureUserCustomizerSingleCreated(boolean isConfigOutdated) {
        boolean updated = false;
        if (isConfigOutdated || shouldResetUserCustomizerSingle()) {
            resetUserCustomizerSingle();
            updated = true;
        }
        if (shouldCreateUserCustomizerSingle()) {
            createUserCustomizerSingle();
            updated = true;
        }
        return updated;
    }

    private void createUserCustomizerSingle() {
        String uuid = M6GigyaManager.getInstance().getAccount().getUID();
        mUserCustomizerSingle = new GetCustomizerUseCase(mScope, "gigya", uuid)
                .execute()
                // ensure it doesn't crash
                .onErrorReturn(throwable -> Collections.emptyMap())
                // we don't know whether the local config has been loaded yet, observe changes on main thread
                // so that a user of this class won't have to handle a switch to the main thread
                .observeOn(AndroidSchedulers.mainThread())
                // ensure that, if the user customizer config doesn't load correctly, it is not cached
                .doOnError(throwable -> resetUserCustomizerSingle())
                .cache();
    }

    private Single<Map<String, String>> getConfig() {
        // Deferred so every decision below is made at subscription, on the main thread, against
        // the current field state.
        return Single
                .defer(() -> {
                    boolean isConfigOutdated = isConfigOutdated();
                    // The non-short-circuit | runs every ensure call. With || the calls after the
                    // first true one would be skipped.
                    boolean partNonUserReloaded
                        = ensureLocalAppLaunchSingleCreated()
                        | ensureRemoteAppLaunchSingleCreated(isConfigOutdated)
                        | ensureDeviceCustomizerSingleCreated(isConfigOutdated);
                    boolean reloaded = partNonUserReloaded
                            | ensureUserCustomizerSingleCreated(isConfigOutdated);
                    // Nothing changed means the cached mConfigSingle replays its last result
                    // without new requests.
                    if (mConfigSingle == sEmptyMapSingle || reloaded) {
                        // The app launch part is rebuilt only when one of its inputs changed, so a
                        // user login change alone refetches only the customizers.
                        if (partNonUserReloaded || mConfigNonUserPartSingle == sEmptyMapSingle) {
                            // defer reads the local and remote fields at subscription, after any
                            // reset caused by an error.
                            mConfigNonUserPartSingle = Single.defer(() -> Single
                                        .zip(
                                            // merge the local and remote config, remote values override local ones
                                            mLocalAppLaunchSingle.observeOn(Schedulers.io()),
                                            mRemoteAppLaunchSingle.observeOn(Schedulers.io()),
                                            (localConfig, remoteConfig) ->
                                                    buildConfig(Arrays.asList(localConfig, remoteConfig)))
                                        // Once we have the merged config, filter it
                                        .map(mergedConfig -> Pair.create(
                                                // keep the mergedConfig
                                                mergedConfig,
                                                // and its filtered version
                                                new FilterConfigFunction(mScope).apply(mergedConfig)))
                                        // Once the local & remote configurations have been loaded, we may use their values in
                                        // the following steps. Apply them on the main thread.
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map(mergedPairConfigs -> {
                                            // Publishes the filtered app launch config early. That
                                            // updates mHasCustomizer before the customizer Singles
                                            // are checked below.
                                            onLocalAndRemoteAppLaunchLoaded(mergedPairConfigs.second);
                                            return mergedPairConfigs.first;
                                        }))
                                        .subscribeOn(Schedulers.io())
                                        .cache();
                        }
                        // create mConfigSingle
                        // at this point, we are sure that mConfigNonUserPartSingle is initialized
                        // reinstantiate mConfigSingle if some load was performed
                        mConfigSingle = Single
                            .defer(() -> mConfigNonUserPartSingle
                                    // re-emit the merged config downstream
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap(mergedConfig -> {
                                        // Re-checked now that activateCustomizer is known. false
                                        // is passed because the config time was just refreshed.
                                        ensureDeviceCustomizerSingleCreated(false);
                                        ensureUserCustomizerSingleCreated(false);
                                        // merged config has already been loaded, we may use it before switching to the io thread
                                        if (mDeviceCustomizerSingle == sEmptyMapSingle && mUserCustomizerSingle == sEmptyMapSingle) {
                                            // merged config is valid in itself even if other singles failed
                                            return Single.just(mergedConfig);
                                        } else {
                                            // Zip order sets precedence, since later maps override
                                            // earlier ones: user over device over app launch.
                                            return Single
                                                .zip(
                                                    // the first zipped single should be the local config
                                                    Single.just(mergedConfig).observeOn(Schedulers.io()),
                                                    mDeviceCustomizerSingle.observeOn(Schedulers.io()),
                                                    mUserCustomizerSingle.observeOn(Schedulers.io()),
                                                    (firstConfig, deviceConfig, userConfig) ->
                                                            buildConfig(Arrays.asList(firstConfig, deviceConfig, userConfig))
                                                );
                                        }
                                    })
                                    .observeOn(Schedulers.io())
                                    .map(new FilterConfigFunction(mScope))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSuccess(loadedConfig -> onConfigLoaded(loadedConfig))
                            )
                            .cache();
                    }
                    return mConfigSingle;
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Later maps overwrite earlier keys. For example, {a=1,b=2} then {b=3} gives {a=1,b=3}. An
     * empty list gives an empty map.
     */
    private Map<String, String> buildConfig(List<Map<String, String>> configs) {
        Map<String, String> parameters = new HashMap<>();

        for (Map<String, String> config : configs) {
            parameters.putAll(config);
        }
        return parameters;
    }

    /**
     * Method called when the local and remote app launch config have been loaded.
     */
    protected void onLocalAndRemoteAppLaunchLoaded(Map<String, String> mergedConfig) {
        // Update the central configuration asap, in case creating customizer singles needs config values
        setConfig(mergedConfig);
    }

    /**
     * Method called when the whole config has been loaded.
     */
    protected void onConfigLoaded(Map<String, String> loadedConfig) {
        // The map is stored before observers are notified, so they read the new values.
        setConfig(loadedConfig);
        notifyConfigLoaded();
    }

    private void setConfig(Map<String, String> config) {
        // Time and map are assigned before parameters are parsed, so a parse exception still
        // leaves the new map in place.
        mConfigTime = SystemClock.elapsedRealtime();
        mConfig = config;
        reloadConfigParameters(config);
    }

    private void notifyConfigLoaded() {
        mConfigChangedSubject.onNext(this);
    }

    private void reloadConfigParameters(Map<String, String> config) {
        // get throws if activateCustomizer is absent, so every loaded config must contain it and
        // an integer applaunchReloadTime.
        boolean newCustomizer = "1".equals(get(config, "activateCustomizer"));
        if (newCustomizer != mHasCustomizer) {
            resetDeviceCustomizerSingle();
            resetUserCustomizerSingle();
        }
        mHasCustomizer = newCustomizer;
        // Seconds. For example, 600 makes the config outdated 600000 ms after the last setConfig.
        mConfigSpan = getInt(config, "applaunchReloadTime");
    }

    private long getConfigSpan() {
        return TimeUnit.SECONDS.toMillis(mConfigSpan);
    }

    private boolean isConfigOutdated() {
        // With mConfigTime 1000000 and a 300 s span, the config is outdated once elapsedRealtime
        // passes 1300000.
        return SystemClock.elapsedRealtime() > mConfigTime + getConfigSpan();
    }

    // Conditionals for creating and destroying parts of the configuration

    private boolean shouldCreateLocalAppLaunchSingle() {
        return mLocalAppLaunchSingle == sEmptyMapSingle;
    }

    private void resetLocalAppLaunchSingle() {
        mLocalAppLaunchSingle = sEmptyMapSingle;
    }

    private boolean shouldCreateRemoteAppLaunchSingle() {
        return mRemoteAppLaunchSingle == sEmptyMapSingle;
    }

    private void resetRemoteAppLaunchSingle() {
        mRemoteAppLaunchSingle = sEmptyMapSingle;
    }

    private boolean shouldCreateDeviceCustomizerSingle() {
        return mHasCustomizer && mDeviceCustomizerSingle == sEmptyMapSingle;
    }

    private boolean shouldResetDeviceCustomizerSingle() {
        return !mHasCustomizer && mDeviceCustomizerSingle != sEmptyMapSingle;
    }

    private void resetDeviceCustomizerSingle() {
        mDeviceCustomizerSingle = sEmptyMapSingle;
    }

    private boolean shouldCreateUserCustomizerSingle() {
        // The user customizer is keyed by the account UID, so it needs a connected account as well
        // as the flag.
        return mHasCustomizer && M6GigyaManager.getInstance().isConnected() && mUserCustomizerSingle == sEmptyMapSingle;
    }

    private boolean shouldResetUserCustomizerSingle() {
        // Logging out or disabling the customizer drops the cached user map on the next load.
        return (!mHasCustomizer || !M6GigyaManager.getInstance().isConnected()) && mUserCustomizerSingle != sEmptyMapSingle;
    }

    private void resetUserCustomizerSingle() {
        mUserCustomizerSingle = sEmptyMapSingle;
    }

}
