/*
 * Stand-in for the Crittercism (Apteligent) crash-reporting SDK (not served): the three calls
 * ApteligentTaggingPlan makes. It reports nothing; it keeps the user name and the last
 * breadcrumbs in memory.
 */
package com.crittercism.app;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Crittercism {

    private static final int MAX_BREADCRUMBS = 100;
    private static final Deque<String> sBreadcrumbs = new ArrayDeque<>();
    private static String sUsername;

    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }

    public static synchronized void leaveBreadcrumb(String breadcrumb) {
        if (sBreadcrumbs.size() == MAX_BREADCRUMBS) {
            sBreadcrumbs.removeFirst();
        }
        sBreadcrumbs.addLast(breadcrumb);
    }

    public static synchronized void setUsername(String username) {
        sUsername = username;
    }
}
