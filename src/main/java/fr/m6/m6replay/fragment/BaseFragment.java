/*
 * Base fragment that forwards its lifecycle, key events, back presses, window-insets hook and
 * helper calls to a BaseFragmentHelper, passing itself as both the fragment and the customization
 * callback. Through those calls the helper opens a Toothpick scope before super.onCreate and
 * closes it after super.onDestroy, clears pending handler messages on stop, and tracks whether
 * fragment transactions are allowed between onResume and onSaveInstanceState. Subclasses
 * overriding the @CallSuper methods must call super so the helper sees each event.
 */
package fr.m6.m6replay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.WindowInsetsCompat;
import android.view.KeyEvent;
import android.view.View;

import toothpick.Scope;

public abstract class BaseFragment extends Fragment implements Handler.Callback,
        KeyEvent.Callback,
        BaseFragmentHelper.CustomizationCallbacks,
        BaseFragmentHelper.OnBackPressedListener {

    /**
     * Created at construction, so its Handler exists before any lifecycle call; it is the only
     * state this class holds.
     */
    private BaseFragmentHelper mBaseFragmentHelper = new BaseFragmentHelper(this, this);

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The scope is opened before super.onCreate, so getScope already returns it to code
        // running during the framework onCreate.
        mBaseFragmentHelper.onPreCreate();
        super.onCreate(savedInstanceState);
        mBaseFragmentHelper.onPostCreate();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBaseFragmentHelper.onViewCreated(view, savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseFragmentHelper.onDestroy();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        mBaseFragmentHelper.onStop();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        mBaseFragmentHelper.onResume();
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBaseFragmentHelper.onSaveInstanceState(outState);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public final boolean canPerformTransaction() {
        // False from onSaveInstanceState until the next onResume; callers check it before
        // committing fragment transactions.
        return mBaseFragmentHelper.canPerformTransaction();
    }

    protected final void destroyLoader(int id) {
        // Destruction is posted to the helper's handler rather than done inline, so it runs on a
        // later loop pass and is dropped if onStop clears the queue first.
        mBaseFragmentHelper.destroyLoader(id);
    }

    public final Handler getHandler() {
        return mBaseFragmentHelper.getHandler();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean handleMessage(Message msg) {
        // Subclasses overriding this must delegate to super for message code 1, or loaders queued
        // through destroyLoader are never destroyed.
        return mBaseFragmentHelper.handleMessage(msg);
    }

    @Override
    public void onApplyWindowInsets(WindowInsetsCompat insets) {

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // KeyEvent.Callback implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key events go to visible child fragments implementing KeyEvent.Callback; the first one
        // returning true ends the search, as in the three methods below.
        return mBaseFragmentHelper.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mBaseFragmentHelper.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mBaseFragmentHelper.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mBaseFragmentHelper.onKeyMultiple(keyCode, repeatCount, event);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // BaseFragmentHelper.OnBackPressedListener implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onBackPressed() {
        // True when a visible child consumed the back press or the child back stack was popped;
        // false leaves handling to the caller.
        return mBaseFragmentHelper.onBackPressed();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    protected <T> T getCallback(Class<T> callbackClass) {
        // Checks the target fragment, then the parent fragment, then the activity, returning the
        // first that implements the type, or null.
        return mBaseFragmentHelper.getCallback(callbackClass);
    }

    public Scope getScope() {
        // Null before onCreate, since the scope is opened in the helper's onPreCreate.
        return mBaseFragmentHelper.getScope();
    }
}
