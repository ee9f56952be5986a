package fr.m6.m6replay.helper.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sollevia.common.util.DebugLog;

public class IntentHelper {

    /**
     * Try to open the uri with the default application choice from user.
     *
     * @param context The context.
     * @param uri The uri to open.
     * @return true if the uri has been opened or false otherwise.
     */
    public static boolean launchUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }

        // Add a default scheme when the uri has none.
        uri = sanitizeUri(uri);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return startActivity(context, intent);
    }

    private static Uri sanitizeUri(Uri uri) {
        if (uri != null && uri.getScheme() == null && !uri.toString().isEmpty()) {
            uri = Uri.parse(String.format("http://%s", uri.toString()));
        }
        return uri;
    }

    /**
     * Try to start an activity.
     *
     * @param context The context.
     * @param intent The intent used to start the activity.
     * @return true if the activity could be started, false otherwise.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // A non-activity context has no task to start into, so the new-task flag is
                // required. This changes the caller's intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugLog.printStackTrace(e);
        }

        return false;
    }
}
