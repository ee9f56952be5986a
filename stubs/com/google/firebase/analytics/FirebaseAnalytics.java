/*
 * Stand-in for com.google.firebase:firebase-analytics (not served): only what the app calls. It sends
 * nothing; each logged event is kept in EVENTS (and logged) so that a run can show it. Events logged
 * while collection is disabled are dropped, as the real SDK drops them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private volatile boolean mEnabled = true;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            EVENTS.add(name);
            Log.i("FirebaseAnalytics", "logEvent " + name + (params != null ? " " + params : ""));
        }
    }
}
