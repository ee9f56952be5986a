package fr.m6.m6replay.helper.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds chooser intents restricted to the activities that resolve a given intent, optionally
 * narrowed by a filter.
 */
public class ChooserHelper {

    /**
     * Build an intent chooser configuration menu and add 'initial intents'<br />
     * The order of the 'initial intents' is coming from the order return by the query.
     *
     * @param context    The context.
     * @param title      The chooser title.
     * @param intent     The intent used to filter all the applications that match.
     * @param filter     The filter used to choose if the resolve info returned should be in the list of activity.
     * @return The chooser intent, or null if no activity matches.
     */
    public static Intent createIntentChooser(Context context, String title, Intent intent, ResolveInfoFilter filter) {
        List<Intent> intentList = queryIntentActivities(context, intent, filter);
        if (!intentList.isEmpty()) {
            // The first match becomes the chooser target. The remaining matches become initial
            // intents, so each match is listed once.
            Intent i = Intent.createChooser(intentList.remove(0), title);
            i.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
            return i;
        } else {
            // Null when nothing resolves or when the filter rejects every match.
            return null;
        }
    }

    /**
     * Get all the applications/activities that match the intent, fill the list and apply a filter to exclude or include resolve information.
     *
     * @param context The context of the application.
     * @param intent  The intent used to filter all the application that match.
     * @param filter  The filter used to choose the resolve info data will be in the list of activity.
     * @return A list of {@link Intent} that match the parameters and that we want to include.
     */
    protected static List<Intent> queryIntentActivities(Context context, Intent intent, ResolveInfoFilter filter) {
        List<Intent> intentList = new ArrayList<>();

        // add all the activities corresponding to the intent
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 skips MATCH_DEFAULT_ONLY, so activities without the DEFAULT category are listed
        // too.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            // A null filter keeps every resolved activity.
            if (filter == null || filter.filter(resolveInfo)) {
                intentList.add(buildIntent(resolveInfo, intent.getAction(), intent.getData()));
            }
        }

        return intentList;
    }

    /**
     * Only the action and data are carried over, and the intent targets a package rather than a
     * component.
     */
    private static Intent buildIntent(ResolveInfo resolveInfo, String action, Uri data) {
        Intent i = new Intent(action);
        i.setPackage(resolveInfo.activityInfo.packageName);
        i.setData(data);

        return i;
    }
}
