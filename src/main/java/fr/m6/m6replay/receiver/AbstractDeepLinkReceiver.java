package fr.m6.m6replay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.helper.intent.IntentHelper;

/**
 * Turns the data URI of an intent into a deep-link launch. The static helpers let other code run
 * the same matching without a broadcast.
 */
public abstract class AbstractDeepLinkReceiver extends BroadcastReceiver
{
    /**
     * Static and shared by all subclasses and helpers, so configuring it affects every caller.
     */
    protected static DeepLinkMatcher sDeepLinkMatcher = new DeepLinkMatcher();

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        // Broadcasts are always treated as not coming from native code. A URI that matches nothing
        // is ignored silently.
        parseUri(context, uri, false);
    }

    public static DeepLinkMatcher.DeepLink match(Uri uri) {
        return sDeepLinkMatcher.match(uri);
    }

    public static void launchDeeplink(Context context, DeepLinkMatcher.DeepLink deepLink, boolean isComingFromNative) {
        Intent deepLinkIntent = deepLink.createIntent(context, isComingFromNative);
        context.startActivity(deepLinkIntent);
    }

    /**
     * Parse given uri to launch the appropriate activity.
     *
     * @param context which is used to launch activities
     * @param uri     the uri to parse to launch activities
     * @return true if the uri matched a deep link and was launched
     */
    public static boolean parseUri(Context context, Uri uri, boolean isComingFromNative) {
        DeepLinkMatcher.DeepLink deepLink = match(uri);
        if (deepLink != null) {
            // The event is reported before the launch, so it is recorded even if starting the
            // activity then fails.
            TaggingPlanImpl.getInstance().reportDeepLinkReceivedEvent(deepLink, isComingFromNative);
            launchDeeplink(context, deepLink, isComingFromNative);
            return true;
        }
        return false;
    }

    /**
     * Check if the URI is handled by the app.
     *
     * @param uri the uri to check
     * @return true if the uri is handled
     */
    public static boolean isHandled(Uri uri) {
        return sDeepLinkMatcher.match(uri) != null;
    }

    /**
     * Check if the URI is handled by the app, and if not create an {@link Intent}
     * to launch it.
     *
     * @param context used to launch the new intents
     * @param uri     the uri to launch
     * @return true if the uri is handled
     */
    public static boolean launchUri(Context context, Uri uri) {
        // Null is rejected here before any matching; parseUri and onReceive make no such check.
        if (uri == null) {
            return false;
        } else if (isHandled(uri)) {
            // The URI is matched twice, once in isHandled and once in parseUri.
            return parseUri(context, uri, false);
        } else {
            // URIs the app does not handle go to IntentHelper, and its result becomes this
            // method's result.
            return IntentHelper.launchUri(context, uri);
        }
    }
}
