package fr.m6.m6replay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.helper.Updater;
import fr.m6.m6replay.loader.SplashParallelTaskLoader;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.util.ApplicationUtils;

import io.reactivex.disposables.Disposable;

/**
 * Drives the splash screen, as activity/SplashActivityDelegate does for an activity. On a hot start
 * (the app already initialized) it goes straight to nextScreen. On a cold start it waits for two
 * things: the parallel loader (config, server time, services, bundle, ... and the consent) and the
 * update check, which runs once the config is loaded. A consent not given yet (consent FALSE) sends
 * the host to the consent screen (Listener.onConsentSelected); coming back resumes this fragment,
 * which loads again. Any other failure shows the error dialog.
 */
public abstract class BaseSplashFragment extends BaseFragment implements Updater.UpdaterListener {

    private static final int LOADER_ID = 1;

    /**
     * The host (target, parent fragment or activity) opens the consent screen.
     */
    public interface Listener {
        void onConsentSelected();
    }

    private boolean mIsInitialConfig = true;
    private boolean mUpdateChecked;
    private boolean mHotStart;
    private SplashParallelTaskLoaderData mData;
    private Disposable mConfigLoadedDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any loading so that the loader can fill it.
        mData = new SplashParallelTaskLoaderData(getContext());

        // Lock push
        PushManagerImpl.getInstance().setLocked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppManager is only set to initialized after a cold start has completed, so a true value
        // means the app was already set up. Recomputed on every resume.
        mHotStart = AppManager.getInstance().isInitialized();
        if (mHotStart) {
            nextScreen();
        } else {
            onColdStart();
        }
    }

    @Override
    public void onPause() {
        // Nothing fires into a paused fragment; the next resume subscribes again.
        unsubscribeConfigLoadedObserver();
        super.onPause();
    }

    private void onColdStart() {
        // Make sure there's no remaining error dialog from a previous start
        dismissErrorDialog();

        if (ConfigProvider.getInstance().isLoaded()) {
            configDependentWork();
        } else {
            subscribeConfigLoadedObserver();
        }

        // A load that already completed is not repeated.
        if (!mData.isCompleted()) {
            startLoading();
        }
    }

    /**
     * Returns the data uri of the activity's intent (a deep link), or null.
     */
    public Uri getUri() {
        Intent intent = getActivity() != null ? getActivity().getIntent() : null;
        return intent != null ? intent.getData() : null;
    }

    public boolean isColdStart() {
        return !mHotStart;
    }

    private void subscribeConfigLoadedObserver() {
        if (mConfigLoadedDisposable == null || mConfigLoadedDisposable.isDisposed()) {
            mConfigLoadedDisposable = ConfigProvider.getInstance().configChangedObservable().subscribe(config -> {
                // Only the first config change is needed
                unsubscribeConfigLoadedObserver();
                configDependentWork();
            });
        }
    }

    private void unsubscribeConfigLoadedObserver() {
        if (mConfigLoadedDisposable != null && !mConfigLoadedDisposable.isDisposed()) {
            mConfigLoadedDisposable.dispose();
            mConfigLoadedDisposable = null;
        }
    }

    private void configDependentWork() {
        if (!mUpdateChecked) {
            checkUpdate();
        }

        // The launch events are reported once, the first time the config is loaded.
        if (mIsInitialConfig) {
            mIsInitialConfig = false;
            TaggingPlanImpl.getInstance().reportInitialConfigLoaded();
            TaggingPlanImpl.getInstance().reportAppLaunchStartEvent(isColdStart());
        }
    }

    @Override
    public void updateChecked() {
        // One of the two conditions of a cold start; the other is a completed load. Whichever of
        // the two finishes last triggers nextScreen.
        mUpdateChecked = true;

        checkInitializationCompleted();
    }

    /**
     * The update gate: a dialog when the config asks for a newer version (blocking below the
     * minimum version), else updateChecked at once.
     */
    private void checkUpdate() {
        Updater.checkUpdate(this, new Updater.UpdaterDescriptor() {
            @Override
            public Uri getUpdateUri() {
                return Uri.parse(ConfigProvider.getInstance().get("updateStoreUrl"));
            }

            @Override
            public int getMinimumVersionCode() {
                return ConfigProvider.getInstance().tryInt("updateMinimumVersion");
            }

            @Override
            public int getLatestVersionCode() {
                return ConfigProvider.getInstance().tryInt("updateLatestVersion");
            }

            @Override
            public String getUpdateTitle() {
                return ConfigProvider.getInstance().tryGet("updateTitle");
            }

            @Override
            public String getUpdateMessage() {
                return ConfigProvider.getInstance().tryGet("updateMessage");
            }

            @Override
            public int getUpdateFrequency() {
                return ConfigProvider.getInstance().tryInt("updateFrequency");
            }

            @Override
            public int getMinimumOsVersionToUpdate() {
                return ConfigProvider.getInstance().tryInt("updateMinimumOsVersionToUpdate");
            }

            @Override
            public String getBlockedTitle() {
                return ConfigProvider.getInstance().tryGet("updateBlockedTitle");
            }

            @Override
            public String getBlockedMessage() {
                return ConfigProvider.getInstance().tryGet("updateBlockedMessage");
            }
        });
    }

    /**
     * Starts the parallel loading task (again after a failure: the Retry of the error dialog).
     */
    protected void startLoading() {
        // initLoader reuses a running loader that has the same id, so a load in progress survives a
        // pause and resume.
        getLoaderManager().initLoader(LOADER_ID, null, new LoaderManager.LoaderCallbacks<SplashParallelTaskLoaderData>() {
            @Override
            public Loader<SplashParallelTaskLoaderData> onCreateLoader(int id, Bundle args) {
                return new SplashParallelTaskLoader(getContext(), getScope(), mData);
            }

            @Override
            public void onLoadFinished(Loader<SplashParallelTaskLoaderData> loader, SplashParallelTaskLoaderData data) {
                // Destroyed so that the next startLoading builds a new loader from mData.
                destroyLoader(LOADER_ID);

                mData = data;
                if (mData.isCompleted()) {
                    checkInitializationCompleted();
                } else {
                    // Fragment transactions must not run inside onLoadFinished.
                    getHandler().post(() -> {
                        if (mData.consent == Boolean.FALSE) {
                            Listener listener = getCallback(Listener.class);
                            if (listener != null) {
                                listener.onConsentSelected();
                            }
                        } else {
                            onParallelLoadingFailed(mData);
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<SplashParallelTaskLoaderData> loader) {

            }
        });
    }

    private void checkInitializationCompleted() {
        // Both the load and the update check must be done, unless the app was initialized before.
        if (AppManager.getInstance().isInitialized() || (mData.isCompleted() && mUpdateChecked)) {
            if (isColdStart()) {
                AppManager.getInstance().setInitialized(true);

                // onAppVersionChanged fires only when the version grows; the new version is saved
                // after the callback.
                int lastVersionCode = PreferencesHelper.getVersionCode(getContext());
                int currVersionCode = ApplicationUtils.getCurrentVersionCode(getContext());
                if (currVersionCode > lastVersionCode) {
                    onAppVersionChanged(lastVersionCode, currVersionCode);
                    PreferencesHelper.setVersionCode(getContext(), currVersionCode);
                }
            }

            nextScreen();
        }
    }

    private void onParallelLoadingFailed(SplashParallelTaskLoaderData data) {
        TaggingPlanImpl.getInstance().reportAppLaunchError(data);

        showErrorDialog(data);
    }

    /**
     * Called once per upgrade, when the current version code is greater than the stored one.
     */
    protected void onAppVersionChanged(int fromVersionCode, int toVersionCode) {

    }

    /**
     * Starts the next screen.
     */
    protected abstract void nextScreen();

    /**
     * Dismisses a possible error dialog.
     */
    protected abstract void dismissErrorDialog();

    /**
     * Shows an error dialog for the failed loading (its error code and a Retry that calls
     * startLoading).
     */
    protected abstract void showErrorDialog(SplashParallelTaskLoaderData data);
}
