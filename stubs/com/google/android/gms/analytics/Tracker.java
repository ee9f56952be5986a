/*
 * Stand-in for com.google.android.gms:play-services-analytics (not served): a tracker that sends
 * nothing. Each hit, with the screen name and the fields set before it, is kept in HITS (and
 * logged) so that a run can show it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    public static final List<Map<String, String>> HITS = new CopyOnWriteArrayList<>();
    private final Map<String, String> mFields = new HashMap<>();

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        HITS.add(hit);
        Log.i("GoogleAnalytics", "send " + hit);
    }
}
