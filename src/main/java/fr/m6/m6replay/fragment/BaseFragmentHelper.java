/*
 * Shared per-fragment logic: Toothpick scope lifecycle, a Handler for deferred work, a
 * transaction-allowed flag, window-insets forwarding, and dispatch of key and back events to
 * visible child fragments. The owner calls onPreCreate before and onPostCreate after its own
 * onCreate, then onViewCreated, onResume, onSaveInstanceState, onStop and onDestroy from the
 * matching callbacks. Event lookups fall back from child fragments to the owner, and callback
 * lookups go from target to parent fragment to activity.
 */
package fr.m6.m6replay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.KeyEvent;
import android.view.View;

import fr.m6.m6replay.common.inject.FragmentModule;

import toothpick.Scope;
import toothpick.Toothpick;

public class BaseFragmentHelper implements Handler.Callback, KeyEvent.Callback {

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface CustomizationCallbacks {
        void onApplyWindowInsets(WindowInsetsCompat insets);
    }

    private Fragment mFragment;

    /**
     * Bound to the looper of the constructing thread, with this helper as its callback, so posted
     * messages arrive in handleMessage.
     */
    private Handler mHandler = new Handler(this);
    private Scope mScope;

    private CustomizationCallbacks mCustomizationCallbacks;

    private boolean mIsCreated;

    /**
     * Starts false; set true by onPostCreate and each onResume, and false by onSaveInstanceState,
     * after which a committed transaction could lose state.
     */
    private boolean mCanPerformTransaction = false;
    private boolean mUseFitsSystemWindows = false;

    public BaseFragmentHelper(@NonNull Fragment fragment, CustomizationCallbacks customizationCallbacks) {
        mFragment = fragment;
        mCustomizationCallbacks = customizationCallbacks;
    }

    public void onPreCreate() {
        mScope = openScope();
    }

    public void onPostCreate() {
        mIsCreated = true;
        mCanPerformTransaction = true;
    }

    private Scope openScope() {
        // If we have a parent fragment, we reuse its scope
        // to be able to provide component dependencies defined in it.
        Scope scope = Toothpick.openScopes(mFragment.getParentFragment() != null ? mFragment.getParentFragment() : mFragment.getActivity(), mFragment);
        scope.installModules(new FragmentModule(mFragment));

        return scope;
    }

    public void onDestroy() {
        mIsCreated = false;

        Toothpick.closeScope(mFragment);
    }

    public void onStop() {
        // Removes every pending message and runnable, so loader destructions still queued at stop
        // never run.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        mCanPerformTransaction = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        mCanPerformTransaction = false;
    }

    public boolean canPerformTransaction() {
        return mCanPerformTransaction;
    }

    protected void destroyLoader(int id) {
        // Encodes the request as message code 1 with the loader id in arg1, the pair handleMessage
        // decodes.
        Message.obtain(mHandler, 1, id, 0).sendToTarget();
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Skips destruction once getContext returns null, meaning the fragment is
                // detached, yet still reports the message as handled.
                if (mFragment.getContext() != null) {
                    mFragment.getLoaderManager().destroyLoader(msg.arg1);
                }
                return true;
        }
        return false;
    }

    public Scope getScope() {
        return mScope;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Insets are intercepted only when the root view opts in through fitsSystemWindows.
        mUseFitsSystemWindows = view.getFitsSystemWindows();

        if (mUseFitsSystemWindows) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (view1, insets) -> {
                mCustomizationCallbacks.onApplyWindowInsets(insets);

                // we want to intercept window insets in specialized Fragment
                return insets.consumeSystemWindowInsets();

            });
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // KeyEvent.Callback implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Offers the event to each visible child implementing KeyEvent.Callback in fragment
        // manager order, stopping at the first that returns true; false when none handle it.
        if (mFragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : mFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof KeyEvent.Callback && fragment.isVisible()) {
                    if (((KeyEvent.Callback) fragment).onKeyUp(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : mFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof KeyEvent.Callback && fragment.isVisible()) {
                    if (((KeyEvent.Callback) fragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mFragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : mFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof KeyEvent.Callback && fragment.isVisible()) {
                    if (((KeyEvent.Callback) fragment).onKeyLongPress(keyCode, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        if (mFragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : mFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof KeyEvent.Callback && fragment.isVisible()) {
                    if (((KeyEvent.Callback) fragment).onKeyMultiple(keyCode, repeatCount, event)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // OnBackPressedListener implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean onBackPressed() {
        // Visible children implementing OnBackPressedListener get the first chance, stopping at
        // the first that returns true.
        if (mFragment.getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : mFragment.getChildFragmentManager().getFragments()) {
                if (fragment instanceof OnBackPressedListener && fragment.isVisible()) {
                    if (((OnBackPressedListener) fragment).onBackPressed()) {
                        return true;
                    }
                }
            }
        }

        // Otherwise a non-empty child back stack is popped and the press counts as handled; with
        // an empty one the method returns false.
        if (mFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            mFragment.getChildFragmentManager().popBackStack();
            return true;
        }

        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Helper methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Nullable
    protected <T> T getCallback(Class<T> callbackClass) {
        // isInstance is false for null, so a missing target or parent simply moves the search to
        // the next candidate.
        if (callbackClass.isInstance(mFragment.getTargetFragment())) {
            return callbackClass.cast(mFragment.getTargetFragment());
        } else if (callbackClass.isInstance(mFragment.getParentFragment())) {
            return callbackClass.cast(mFragment.getParentFragment());
        } else if (callbackClass.isInstance(mFragment.getActivity())) {
            return callbackClass.cast(mFragment.getActivity());
        }

        return null;
    }

}
