package fr.m6.m6replay.helper.chrometabs;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;

/**
 * Chooses between a Custom Tab and the caller's fallback.
 */
public class CustomTabActivityHelper {
    /**
     * Opens the URL on a Custom Tab if possible. Otherwise falls back to the specified fallback.
     *
     * @param context  The host context.
     * @param uri      The Uri to be opened.
     * @param fallback In case Custom Tabs can't be used, this fallback will be used.
     */
    public static void openCustomTab(Context context,
                                     Uri uri,
                                     CustomTabsIntent customTabsIntent,
                                     CustomTabFallback fallback) {
        // A null or empty result means no package is available to host Custom Tabs.
        String packageName = CustomTabHelper.getPackageNameToUse(context, uri);

        if (context instanceof Activity
                //We can only use Custom Tabs with an Activity
                && isChromeCustomTabsInstalled(packageName)) {
            //And we can only use Custom Tabs if the package is available
            customTabsIntent.intent.setPackage(packageName);
            // launchUrl needs an Activity; other contexts take the fallback.
            customTabsIntent.launchUrl((Activity) context, uri);
        } else if (fallback != null) {
            // With no fallback and no usable Custom Tab, the URI is not opened at all.
            fallback.openUri(uri);
        }
    }

    /**
     * Only checks that a package name was found; the package itself is not queried.
     */
    private static boolean isChromeCustomTabsInstalled(String packageName) {
        return !TextUtils.isEmpty(packageName);
    }
}
