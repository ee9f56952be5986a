/*
 * Lets a subclass run only its initialized setup, with the shared delegate deciding whether the
 * launch goes ahead. onCreate is final and wraps the superclass call between the delegate's before
 * and after hooks. Subclasses therefore put their setup in onPreCreate and onCreateInitialized,
 * not in onCreate. getLaunchActivityClass gives the delegate the class to fall back to.
 */
package fr.m6.m6replay.tv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import fr.m6.m6replay.activity.BaseInitializedActivityDelegate;
import fr.m6.m6replay.activity.BaseInitializedActivityInterface;
import fr.m6.m6replay.util.ApplicationUtils;

/**
 * Activity that will not be started if the application is not fully initialized.
 */
public class BaseInitializedActivity extends BaseActivity implements BaseInitializedActivityInterface {

    /**
     * Built at field initialisation with this activity, so it exists before onCreate calls into
     * it.
     */
    private BaseInitializedActivityDelegate<BaseInitializedActivity> mDelegate = new BaseInitializedActivityDelegate<>(this);

    @CallSuper
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        mDelegate.onCreateBeforeSuper(savedInstanceState);

        // When the delegate has aborted the launch, null is passed so the superclass restores no
        // saved state, such as fragments, for this instance.
        super.onCreate(mDelegate.isLaunchAborted() ? null : savedInstanceState);

        mDelegate.onCreateAfterSuper(savedInstanceState);
    }

    @Nullable
    @Override
    public Class<? extends Activity> getLaunchActivityClass() {
        // May return null, matching the @Nullable contract of the interface.
        return ApplicationUtils.getLaunchActivityClass(this);
    }

    @CallSuper
    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        // no-op
    }

    @CallSuper
    @Override
    public void onCreateInitialized(Bundle savedInstanceState) {
        // no-op
    }
}
