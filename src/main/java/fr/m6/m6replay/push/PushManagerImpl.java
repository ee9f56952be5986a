/*
 * Passes push events (token changes, received messages, new intents and the lock state) to the
 * PushSolution held in mPushSolution, if one is set. The lock state and the token are still
 * recorded while no solution is set. One lazily built instance is shared through getInstance.
 */
package fr.m6.m6replay.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PushManagerImpl implements PushManager {
    private static class SingletonHolder {
        private static PushManagerImpl sInstance = new PushManagerImpl();
    }

    /**
     * Singleton pattern. Allows to get instance of the Push Manager.
     *
     * @return instance of Push Manager
     */
    public static PushManagerImpl getInstance() {
        return PushManagerImpl.SingletonHolder.sInstance;
    }

    private PushSolution mPushSolution;

    // Global feature
    private boolean mIsEnabled = true;
    private boolean mIsLocked = false;

    // Push data
    private String mToken;

    @Override
    public void setPushToken(String token) {
        // This null-safe inequality test means the solution is told only when the token really
        // changes, so passing the same token twice, or null while it is already null, does
        // nothing.
        if (mToken == null ? token != null : !mToken.equals(token)) {
            mToken = token;
            if (mPushSolution != null) {
                mPushSolution.setPushToken(token);
            }
        }
    }

    @Override
    public boolean hasToken() {
        // A null token and an empty token both count as having no token.
        return !TextUtils.isEmpty(mToken);
    }

    /**
     * Synchronized on this instance, so concurrent messages reach the solution one at a time,
     * while the other methods here take no lock.
     */
    @Override
    public synchronized void onMessageReceived(String from, Bundle bundle) {
        if (mPushSolution != null) {
            mPushSolution.onMessageReceived(from, bundle);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mPushSolution != null) {
            mPushSolution.onNewIntent(activity, intent);
        }
    }

    @Override
    public void setLocked(boolean locked) {
        mIsLocked = locked;
        if (mPushSolution != null) {
            mPushSolution.setLocked(locked);
        }
    }

}
