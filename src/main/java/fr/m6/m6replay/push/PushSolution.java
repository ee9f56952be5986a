package fr.m6.m6replay.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * PushManagerImpl delegates to this backend. It receives a token only when the value changes, and
 * its onMessageReceived calls are serialized by the manager.
 */
public interface PushSolution
{
    /**
     * Set the push notification token
     *
     * @param token push notification token
     */
    void setPushToken(String token);

    /**
     * Tells the push solution that a message was received
     *
     * @param from one of push types
     * @param bundle data contained inside the message
     */
    void onMessageReceived(String from, Bundle bundle);

    /**
     * Tells the push solution that a new intent was received by the activity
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
