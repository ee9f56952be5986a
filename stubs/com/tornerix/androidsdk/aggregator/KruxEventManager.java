/*
 * Stand-in for the Krux SDK's event manager (not served): sends nothing and fetches no segment (the
 * segments callback is told an empty string at init). The events and consent requests it is given are
 * kept in EVENTS (and logged) so that a run can show them.
 */
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.events.KruxEventType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KruxEventManager {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    private static final KruxEventManager INSTANCE = new KruxEventManager();
    private String mSiteId;

    public static KruxEventManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void init(String siteId, KruxSegments segments, boolean test, String kruxUser, String forcedUser,
                     KruxConsentCallback callback) {
        mSiteId = siteId;
        if (segments != null) {
            segments.getSegments("");
        }
    }

    public void addEvent(PageViewEvent event) {
        record(event.toString());
    }

    public void sendConsentRequest(Bundle consentInformation, KruxEventType type) {
        record(type + " " + consentInformation);
    }

    private void record(String event) {
        EVENTS.add(event);
        Log.i("Krux", mSiteId + ": " + event);
    }
}
