/*
 * Guards activities that need the app initialized. Before super.onCreate it records whether
 * AppManager is initialized; after it, it either restarts the app at the activity's launch class
 * or unlocks push handling and runs the activity's own setup. onCreateBeforeSuper must run first,
 * since it sets the flag read afterwards.
 */
package fr.m6.m6replay.activity;

import android.app.Activity;
import android.os.Bundle;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.push.PushManagerImpl;

public class BaseInitializedActivityDelegate<T extends Activity & BaseInitializedActivityInterface> {
    private T mActivity;

    private boolean mIsLaunchedAborted;

    public BaseInitializedActivityDelegate(T parent) {
        mActivity = parent;
    }

    public void onCreateBeforeSuper(Bundle savedInstanceState) {
        // If the application is not initialized, abort the activity creation
        mIsLaunchedAborted = !AppManager.getInstance().isInitialized();
        if (mIsLaunchedAborted) {
            // Do not go any further
            return;
        }

        // Pre-initialisation
        mActivity.onPreCreate(savedInstanceState);
    }

    public void onCreateAfterSuper(Bundle savedInstanceState) {
        // On abort super.onCreate still ran; the restart happens here and onCreateInitialized is
        // skipped.
        if (mIsLaunchedAborted) {
            // Restart the app
            AppManager.getInstance().restartApp(mActivity, mActivity.getLaunchActivityClass());
        } else {
            // Specific init
            PushManagerImpl.getInstance().setLocked(false);
            mActivity.onCreateInitialized(savedInstanceState);
        }
    }

    /**
     * Lets the activity skip its other setup when launch was aborted.
     */
    public boolean isLaunchAborted() {
        return mIsLaunchedAborted;
    }
}
