/*
 * Static facade over the KruxEventManager instance. initialize gives that manager its context and
 * setup values, and the page view and consent calls hand work to the same instance. The context is
 * set only through initialize, and a null context makes initialize log an error and return without
 * touching the manager.
 */
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.events.KruxEventType;

public class KruxEventAggregator {

    private static final String TAG = KruxEventAggregator.class.getSimpleName();

    //Initialize lib
    private static synchronized void start(final Context context, final String siteId, final KruxSegments segments,
                                           final boolean test, final String krux_user,
                                           final String forced_user, final KruxConsentCallback callback) {

        if (context == null) {
            Log.e(TAG, "Application Context is null. Can't initialize Krux SDK.");
            return;
        }

        KruxEventManager kruxEventManager = KruxEventManager.getInstance();
        kruxEventManager.setContext(context);
        kruxEventManager.init(siteId, segments, test, krux_user, forced_user, callback);
    }

    //Initialize lib
    public static void initialize(final Context context, final String siteId, final KruxSegments segments,
                                  final boolean test) {
        // The user ids and consent callback are always null on this path.
        start(context, siteId, segments, test, null, null, null);
    }

    //Trigger view event
    public static void trackPageView(final String pageName, final Bundle pageParams, final Bundle eventParams) {
        KruxEventManager kruxEventManager = KruxEventManager.getInstance();
        // Does not check whether initialize has run; the event goes to the manager either way.
        kruxEventManager.addEvent(new PageViewEvent(pageName, pageParams, eventParams));
    }

    public static void consentSetRequest(final Bundle consentInformation) {
        KruxEventManager kruxEventManager = KruxEventManager.getInstance();
        // Sends the consent bundle as a CONSENT_SET request through the same manager.
        kruxEventManager.sendConsentRequest(consentInformation, KruxEventType.CONSENT_SET);
    }

}
