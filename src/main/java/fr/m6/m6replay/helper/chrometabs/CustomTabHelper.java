package fr.m6.m6replay.helper.chrometabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Finds the browser package that can show a URI in a Custom Tab.
 */
public class CustomTabHelper {

    /**
     * The default browser for the URI if it supports Custom Tabs, else the first one that does,
     * else null.
     */
    public static String getPackageNameToUse(Context context, Uri uri) {
        PackageManager packageManager = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);

        ResolveInfo defaultInfo = packageManager.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null ? defaultInfo.activityInfo.packageName : null;
        if (defaultPackage != null && supportsCustomTabs(packageManager, defaultPackage)) {
            return defaultPackage;
        }

        List<ResolveInfo> infos = packageManager.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : infos) {
            if (supportsCustomTabs(packageManager, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager packageManager, String packageName) {
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
        return packageManager.resolveService(serviceIntent, 0) != null;
    }
}
