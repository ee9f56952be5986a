/*
 * A host activity holds this object and forwards its lifecycle callbacks to it.
 * onCreateBeforeSuper creates a Handler, opens the activity's Toothpick scope under the
 * application scope, installs the activity module and registers the activity's lifecycle;
 * onDestroy closes that scope. Before onCreateBeforeSuper runs, the handler and scope are null.
 */
package fr.m6.m6replay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import fr.m6.m6replay.common.inject.ActivityModule;
import fr.m6.m6replay.lifecycle.ActivityLifecycleManagerImpl;
import fr.m6.m6replay.push.PushManagerImpl;

import toothpick.Scope;
import toothpick.Toothpick;

public class BaseActivityDelegate<T extends FragmentActivity & BaseActivityInterface> {
    private final T mActivity;
    private Handler mHandler;
    private Scope mScope;

    public BaseActivityDelegate(T activity) {
        mActivity = activity;
    }

    public void onCreateBeforeSuper(Bundle savedInstanceState) {
        mHandler = new Handler();

        // Opening the application scope then the activity scope links them, so activity injections
        // can reach application bindings.
        mScope = Toothpick.openScopes(mActivity.getApplication(), mActivity);
        mScope.installModules(new ActivityModule(mActivity));

        ActivityLifecycleManagerImpl.getInstance().onActivityCreated(mActivity, mActivity.getLifecycle());
    }

    public void onCreateAfterSuper(Bundle savedInstanceState) {
        // no op
    }

    public void onStart() {
        // no op
    }

    public void onNewIntent(Intent intent) {
        PushManagerImpl.getInstance().onNewIntent(mActivity, intent);
    }

    public void onPause() {
        // no op
    }

    public void onResume() {
        // no op
    }

    public void onStop() {
        // no op
    }

    public void onSaveInstanceState(Bundle outState) {
        // no op
    }

    /**
     * Closes only the activity's own scope; the application scope stays open.
     */
    public void onDestroy() {
        Toothpick.closeScope(mActivity);
    }

    /**
     * False once the fragment manager has saved its state, when committing a transaction would
     * throw.
     */
    public boolean canPerformTransaction() {
        return !mActivity.getSupportFragmentManager().isStateSaved();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Posting defers the removal to a later looper pass instead of inside the current callback.
     */
    public void destroyLoader(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.getSupportLoaderManager().destroyLoader(id);
            }
        });
    }

    public Scope getScope() {
        return mScope;
    }
}
