package fr.m6.m6replay.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Facade for push handling. PushManagerImpl passes every call on to its PushSolution, and does
 * nothing with a call when no solution is set.
 */
public interface PushManager
{
    /**
     * Set the push notification token
     *
     * @param token push notification token
     */
    void setPushToken(String token);

    /**
     * Tells if this push manager has a token or not
     *
     * @return true if it has a token, false otherwise
     */
    boolean hasToken();

    /**
     * Tells the push manager that you received a message from the push solution
     *
     * @param from one of push types
     * @param bundle data contained inside the message
     */
    void onMessageReceived(String from, Bundle bundle);

    /**
     * Tells the push manager that you want to launch a new intent in the activity you received it
     *
     * @param activity the activity initiating it
     * @param intent   intent to launch
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * Set the user locking state
     *
     * @param locked true if the user has locked the app, false otherwise
     */
    void setLocked(boolean locked);
}
