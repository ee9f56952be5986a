/*
 * Stand-in for com.google.firebase:firebase-iid (not served): the service the app extends to hear
 * that the push token changed. The host (or a test) starts it and calls onTokenRefresh.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
