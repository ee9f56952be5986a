// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.utils;

import android.util.Log;

public class YBLog {
    private static final String TAG = "Youbora";
    private static int sDebugLevel = 0;

    public static void setDebugLevel(int debugLevel) {
        sDebugLevel = debugLevel;
    }

    public static void debug(String message) {
        if (sDebugLevel > 0) {
            Log.d(TAG, message);
        }
    }

    public static void notice(String message) {
        if (sDebugLevel > 0) {
            Log.i(TAG, message);
        }
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
