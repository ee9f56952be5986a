/*
 * Every lifecycle callback is handed on to a BaseActivityDelegate, which also answers
 * canPerformTransaction, getHandler, destroyLoader and getScope, so the activity keeps no state of
 * its own. onCreate calls the delegate around super; all other callbacks call super first. Key
 * downs are first offered to onInterceptKeyDown, which subclasses override. Key downs, key ups and
 * back presses are then offered to the support fragment manager's fragments, and the first
 * fragment that consumes one ends the search before the platform's handling.
 */
package fr.m6.m6replay.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import fr.m6.m6replay.activity.BaseActivityDelegate;
import fr.m6.m6replay.activity.BaseActivityInterface;
import fr.m6.m6replay.fragment.BaseFragmentHelper;

import toothpick.Scope;

/**
 * Base of the TV activities: a Toothpick scope and a Handler (BaseActivityDelegate), and key and
 * back presses handed to the visible fragments first, as BaseFragmentHelper does for child
 * fragments.
 */
public class BaseActivity extends FragmentActivity implements BaseActivityInterface {

    private BaseActivityDelegate<BaseActivity> mBaseActivityDelegate = new BaseActivityDelegate<>(this);

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateBeforeSuper runs before super.onCreate restores fragments and saved state, and
        // onCreateAfterSuper runs after it, so each sees the activity at a different stage.
        mBaseActivityDelegate.onCreateBeforeSuper(savedInstanceState);
        super.onCreate(savedInstanceState);
        mBaseActivityDelegate.onCreateAfterSuper(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBaseActivityDelegate.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mBaseActivityDelegate.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBaseActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseActivityDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBaseActivityDelegate.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBaseActivityDelegate.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaseActivityDelegate.onDestroy();
    }

    @Override
    public boolean canPerformTransaction() {
        return mBaseActivityDelegate.canPerformTransaction();
    }

    public Handler getHandler() {
        return mBaseActivityDelegate.getHandler();
    }

    public void destroyLoader(int id) {
        mBaseActivityDelegate.destroyLoader(id);
    }

    public Scope getScope() {
        return mBaseActivityDelegate.getScope();
    }

    /**
     * Consulted before any other handling of a key down; returns true when the key is consumed.
     */
    public boolean onInterceptKeyDown(int keyCode, KeyEvent event) {
        // By default nothing is intercepted, so every key down goes on to the fragments.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onInterceptKeyDown(keyCode, event)) {
            return true;
        }
        // Fragments are tried in the fragment manager's list order, and hidden ones and ones that
        // are not KeyEvent.Callback are skipped. The first that returns true stops the loop; if
        // none does, the activity's own handling runs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KeyEvent.Callback && fragment.isVisible()
                    && ((KeyEvent.Callback) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key ups take the same path but skip onInterceptKeyDown, so a key down taken by the
        // interceptor still sends its key up to the fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KeyEvent.Callback && fragment.isVisible()
                    && ((KeyEvent.Callback) fragment).onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Only visible fragments implementing OnBackPressedListener are asked. If one returns
        // true, the press is consumed and super, which would pop the back stack or finish, is not
        // called.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragmentHelper.OnBackPressedListener && fragment.isVisible()
                    && ((BaseFragmentHelper.OnBackPressedListener) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
