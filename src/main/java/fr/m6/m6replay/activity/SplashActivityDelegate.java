package fr.m6.m6replay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.android.gms.common.GoogleApiAvailability;
import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.helper.Updater;
import fr.m6.m6replay.loader.ParallelTaskLoader;
import fr.m6.m6replay.loader.SplashParallelTaskLoader;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.provider.TimeProvider;
import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.util.ApplicationUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * Drives a splash screen for the activity it is bound to. On a hot start it goes straight to
 * nextScreen. On a cold start it waits for four things: the config, time synchronisation, the
 * parallel loader and the update check. Every registration made in onColdStart is undone in
 * onPause and redone on the next resume.
 */
public abstract class SplashActivityDelegate<T extends FragmentActivity & BaseActivityInterface & Updater.UpdaterListener> implements Updater.UpdaterListener  {

    private T mActivity;
    private boolean mIsInitialConfig = true;
    private boolean mUpdateChecked;
    private long mStartTime;
    private boolean mHotStart;
    private boolean mPaused;
    private SplashParallelTaskLoaderData mData;
    private Disposable mConfigLoadedDisposable;
    private boolean mIsTimeSynchronisedReceiverRegistered;

    /**
     * The receiver unregisters itself before doing the work, so timeDependentWork runs only once
     * for each registration.
     */
    private BroadcastReceiver mTimeSynchronisedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_TIME_SYNCHRONISED")) {
                unregisterTimeSynchronisedReceiver();
                timeDependentWork();
            }
        }
    };

    /**
     * Only task id 1 is forwarded to the subclass callbacks; progress reported for any other task
     * id is ignored.
     */
    private ParallelTaskLoader.TaskBroadcastReceiver mTaskBroadcastReceiver = new ParallelTaskLoader.TaskBroadcastReceiver() {
        @Override
        protected void onLoadingStart(int taskId, int total) {
            if (taskId == 1) {
                SplashActivityDelegate.this.onLoadingStart(total);
            }
        }

        @Override
        protected void onLoadingProgress(int taskId, int progress, int total) {
            if (taskId == 1) {
                SplashActivityDelegate.this.onLoadingProgress(progress, total);
            }
        }
    };

    /**
     * Constructor
     *
     * @param activity activity that delegates to this delegate
     */
    public SplashActivityDelegate(T activity) {
        mActivity = activity;
    }

    /**
     * Must be called in the owner activity's onCreate method
     *
     * @param savedInstanceState the instance state passed during activity's onCreate
     */
    public void onCreate(Bundle savedInstanceState) {
        // Created before any loading so that onColdStart can test it and the loader can fill it.
        mData = new SplashParallelTaskLoaderData(mActivity);

        // AppManager is only set to initialized after a cold start has completed, so a true value
        // here means the app was already set up.
        mHotStart = AppManager.getInstance().isInitialized();

        PushManagerImpl manager = PushManagerImpl.getInstance();
        // Lock push
        manager.setLocked(true);
    }

    /**
     * Must be called in the owner activity's onResume method
     */
    public void onResume() {
        mPaused = false;
        // Recomputed on every resume, so returning to this screen after initialization has
        // completed takes the hot path.
        mHotStart = AppManager.getInstance().isInitialized();
    }

    /**
     * Must be called in the owner activity's onResumeFragments method
     */
    public void onResumeFragments() {
        if (mHotStart) {
            onHotStart();
        } else {
            onColdStart();
        }
    }

    /**
     * Called on hot start
     */
    protected void onHotStart() {
        nextScreen();
    }

    /**
     * Called on cold start
     */
    protected void onColdStart() {
        // Make sure there's no remaining error dialog from a previous start
        dismissErrorDialog();

        // Verify that we don't have to wait for the config
        if (ConfigProvider.getInstance().isLoaded()) {
            configDependentWork();
        } else {
            subscribeConfigLoadedObserver();
        }

        // Verify that we don't have to wait for the TimeProvider
        if (TimeProvider.isSynchronised()) {
            timeDependentWork();
        } else {
            registerTimeSynchronisedReceiver();
        }

        // A load that already completed is not repeated. After a failure, each cold resume
        // registers again and starts a new load.
        if (mData == null || !mData.isCompleted()) {
            // Register broadcast receiver
            ParallelTaskLoader.registerBroadcastReceiver(getActivity(), mTaskBroadcastReceiver);

            // Start parallel loading
            startLoading();
        }
    }

    /**
     * Must be called in the owner activity's onPause method
     */
    public void onPause() {
        // Undoes what onColdStart set up, so nothing fires into a paused activity.
        unsubscribeConfigLoadedObserver();
        unregisterTimeSynchronisedReceiver();
        ParallelTaskLoader.unregisterBroadcastReceiver(getActivity(), mTaskBroadcastReceiver);
        mPaused = true;
    }

    /**
     * Must be called in the owner activity's onDestroy method
     */
    public void onDestroy() {

    }

    /**
     * Returns the intent data uri
     *
     * @return the uri
     */
    public Uri getUri() {
        Intent intent = mActivity.getIntent();
        // Returns null when the activity has no intent or the intent carries no data.
        return intent != null ? intent.getData() : null;
    }

    /**
     * Returns the owner activity
     *
     * @return the activity
     */
    public T getActivity() {
        return mActivity;
    }

    /**
     * Tells whether this is a hot or cold start
     *
     * @return true - hot start, false - cold start
     */
    public boolean isHotStart() {
        return mHotStart;
    }

    /**
     * Tells whether this is a hot or cold start
     *
     * @return true - cold start, false - hot start
     */
    public boolean isColdStart() {
        return !isHotStart();
    }

    /**
     * Registers the config load listener
     */
    private void subscribeConfigLoadedObserver() {
        // The guard stops onColdStart from stacking a second subscription while one is still
        // active.
        if (mConfigLoadedDisposable == null || mConfigLoadedDisposable.isDisposed()) {
            mConfigLoadedDisposable = ConfigProvider.getInstance().configChangedObservable().subscribe(config -> {
                // Only the first config change is needed
                unsubscribeConfigLoadedObserver();
                configDependentWork();
            });
        }
    }

    /**
     * Unregisters the config load listener
     */
    private void unsubscribeConfigLoadedObserver() {
        if (mConfigLoadedDisposable != null && !mConfigLoadedDisposable.isDisposed()) {
            mConfigLoadedDisposable.dispose();
            // Cleared so that the next subscribeConfigLoadedObserver call subscribes again.
            mConfigLoadedDisposable = null;
        }
    }

    /**
     * To override when something must be done once the config is loaded
     */
    protected void configDependentWork() {
        // An update check is started on each pass until updateChecked sets the flag.
        if (!mUpdateChecked) {
            checkUpdate();
        }

        // The launch events are reported once per delegate, and only once the config is actually
        // loaded.
        if (ConfigProvider.getInstance().isLoaded() && mIsInitialConfig) {
            // First time the config is loaded
            mIsInitialConfig = false;
            TaggingPlanImpl.getInstance().reportInitialConfigLoaded();
            TaggingPlanImpl.getInstance().reportAppLaunchStartEvent(isColdStart());
        }
    }

    /**
     * To override when something must be done once the TimeProvider is synchronised
     */
    protected void timeDependentWork() { }

    /**
     * Registers the TimeProvider time synchronised receiver
     */
    private void registerTimeSynchronisedReceiver() {
        // The flag stops a double registration. It also lets unregister be called both from
        // onPause and from the receiver.
        if (!mIsTimeSynchronisedReceiverRegistered) {
            mIsTimeSynchronisedReceiverRegistered = true;
            TimeProvider.registerTimeSynchronisedReceiver(mActivity, mTimeSynchronisedReceiver);
        }
    }

    /**
     * Unregisters the TimeProvider time synchronised receiver
     */
    private void unregisterTimeSynchronisedReceiver() {
        if (mIsTimeSynchronisedReceiverRegistered) {
            TimeProvider.unregisterTimeSynchronisedReceiver(mActivity, mTimeSynchronisedReceiver);
            mIsTimeSynchronisedReceiverRegistered = false;
        }
    }

    @Override
    public void updateChecked() {
        // This is one of the two conditions for a cold start; the other is a completed load.
        // Whichever of the two finishes last triggers nextScreen.
        mUpdateChecked = true;

        checkInitializationCompleted();
    }

    /**
     * Checks whether the current version is up to date
     */
    private void checkUpdate() {
        Updater.checkUpdate(mActivity, new Updater.UpdaterDescriptor() {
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
     * Starts the parallel loading task
     */
    protected void startLoading() {
        /* debug perf */
        mStartTime = SystemClock.elapsedRealtime();

        // initLoader reuses a running loader that has the same id. That lets a load in progress
        // survive a pause and resume.
        mActivity.getSupportLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<SplashParallelTaskLoaderData>() {
            @Override
            public Loader<SplashParallelTaskLoaderData> onCreateLoader(int id, Bundle args) {
                return new SplashParallelTaskLoader(mActivity, mActivity.getScope(), mData);
            }

            @Override
            public void onLoadFinished(Loader<SplashParallelTaskLoaderData> loader, SplashParallelTaskLoaderData data) {
                // Destroyed so that the next startLoading builds a new loader from the current
                // mData, instead of receiving this result again.
                mActivity.destroyLoader(1);

                /* debug perf */
                DebugLog.i(String.format(Locale.getDefault(), "splash total loading time : %d", SystemClock.elapsedRealtime() - mStartTime));

                mData = data;
                if (mData.isCompleted()) {
                    checkInitializationCompleted();
                } else {
                    // Deferred out of onLoadFinished because fragment transactions such as showing
                    // a dialog fragment must not run inside that callback.
                    mActivity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A positive status code means Play Services is the problem, so the
                            // Google resolution dialog is shown instead of the generic error.
                            if (mData.playServicesStatusCode > 0) {
                                showPlayServicesPopup(mData.playServicesStatusCode);
                            } else {
                                onParallelLoadingFailed(mData);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<SplashParallelTaskLoaderData> loader) {

            }
        });
    }

    /**
     * This callback will be called once the parallel loading tasks starts
     *
     * @param total total amount of work to be done
     */
    protected void onLoadingStart(int total) {

    }

    /**
     * This callback will be called on parallel loading task progress
     *
     * @param current current progress
     * @param total   total progress to be done
     */
    protected void onLoadingProgress(int current, int total) {

    }

    /**
     * Tells whether everything required to start next activity has been loaded
     *
     * @return true if all the required things have been loaded, false otherwise
     */
    protected boolean isInitializationCompleted() {
        // This is true once the app was initialized earlier, or once the load and the update check
        // have both finished. For example, with the load done but the update check pending, the
        // result stays false until updateChecked runs.
        return AppManager.getInstance().isInitialized() || (mData.isCompleted() && mUpdateChecked);
    }

    /**
     * Starts next screen once everything required has been loaded
     */
    protected void checkInitializationCompleted() {
        // Don't do anything unless everything has been loaded
        if (isInitializationCompleted()) {

            // Only a cold start marks the app as initialized. The next resume is then treated as a
            // hot start.
            if (isColdStart()) {
                // Tell the application it is now initialized
                AppManager.getInstance().setInitialized(true);

                // Check the versionCode value in the PreferencesHelper
                // If the lastVersionCode is less than the current one then trigger the onAppVersionChanged callback
                int lastVersionCode = PreferencesHelper.getVersionCode(mActivity);
                int currVersionCode = ApplicationUtils.getCurrentVersionCode(getActivity());
                // This fires only when the version grows. For example, a stored value of 120 and a
                // current value of 125 gives onAppVersionChanged(120, 125), and then 125 is
                // stored. An equal or lower version does nothing.
                if (currVersionCode > lastVersionCode) {
                    onAppVersionChanged(lastVersionCode, currVersionCode);
                    // The new version is saved after the callback, so a callback that throws will
                    // run again on the next cold start.
                    PreferencesHelper.setVersionCode(mActivity, currVersionCode);
                }
            }

            nextScreen();
        }
    }

    /**
     * This callback will be called if parallel loading failed
     *
     * @param data data info regarding the failure
     */
    protected void onParallelLoadingFailed(SplashParallelTaskLoaderData data) {
        TaggingPlanImpl.getInstance().reportAppLaunchError(data);

        // Display an error dialog
        showErrorDialog(data);
    }

    /**
     * Shows the PlayServices popup
     *
     * @param errorCode error code
     */
    private void showPlayServicesPopup(int errorCode) {
        // When a transaction cannot be performed, no popup is shown and this screen stays as it
        // is.
        if (mActivity.canPerformTransaction()) {
            // Cancelling the Play Services dialog finishes the activity.
            GoogleApiAvailability
                    .getInstance()
                    .showErrorDialogFragment(
                            mActivity,
                            errorCode,
                            /*request id*/ 42,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // Close the activity when the dialog is cancelled
                                    mActivity.finish();
                                }
                            }
                    );
        }
    }

    /**
     * Called if the current application version code is greater than the previous one
     * This is called only once each time an application upgrade is made
     *
     * @param fromVersionCode old version code
     * @param toVersionCode   new version code
     */
    protected void onAppVersionChanged(int fromVersionCode, int toVersionCode) {

    }

    /**
     * Starts next screen
     */
    protected abstract void nextScreen();

    /**
     * Dismisses possible existing error dialog
     */
    protected abstract void dismissErrorDialog();

    /**
     * Shows an error dialog
     *
     * @param data data info regarding the failure
     */
    protected abstract void showErrorDialog(SplashParallelTaskLoaderData data);
}
