package fr.m6.m6replay.helper.link;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import fr.m6.m6replay.helper.chrometabs.CustomTabActivityHelper;
import fr.m6.m6replay.helper.chrometabs.CustomTabFallback;
import fr.m6.m6replay.helper.intent.ChooserHelper;
import fr.m6.m6replay.helper.intent.ExcludingResolveInfoFilter;
import fr.m6.m6replay.helper.intent.IntentHelper;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.receiver.AbstractDeepLinkReceiver;

/**
 * Launch link with valid context.
 */
public class LinkLauncher {

    /**
     * Launch a link.
     *
     * @param context The context.
     * @param uri           The uri to open.
     * @param useCustomTab   True if you want to try to open the uri with custom tab, false otherwise.
     * @return true if the uri has been opened or false otherwise.
     */
    public static boolean launchLink(Context context, Uri uri, boolean useCustomTab) {
        // Links this application handles as deep links are routed internally and never reach a
        // browser or custom tab.
        if (AbstractDeepLinkReceiver.isHandled(uri)) {
            return AbstractDeepLinkReceiver.parseUri(context, uri, false);
        } else {
            if (useCustomTab) {
                return openCustomTab(context, uri);
            } else {
                return IntentHelper.launchUri(context, uri);
            }
        }
    }

    public static boolean openCustomTab(Context context, Uri uri) {
        // The fallback excludes this application's own package, so the chooser cannot send the
        // link back into this application.
        CustomTabActivityHelper.openCustomTab(
                context,
                uri,
                buildTabsIntent(context),
                // When custom tabs are not available, offer a chooser that excludes this application.
                new CustomTabFallback() {

                    @Override
                    public boolean openUri(Uri uri) {
                        // Runs only when custom tabs cannot be used. The chooser lists the other
                        // applications that can view the uri.
                        String title = context.getString(R.string.chooser_default_title);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        String packageName = context.getPackageName();
                        Intent chooser = ChooserHelper.createIntentChooser(context, title, intent, new ExcludingResolveInfoFilter(packageName));
                        // False when no other application can view the uri, or when the chooser
                        // could not be started.
                        return chooser != null && IntentHelper.startActivity(context, chooser);
                    }
                });

        // Returns true whatever the outcome of the custom tab or its fallback.
        return true;
    }

    /**
     * Build intent for custom tab.
     *
     * @param context Context.
     * @return An intent with options to open an application package.
     */
    private static CustomTabsIntent buildTabsIntent(Context context) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        // Uses the default theme's colour, not the theme currently shown. The tab slides in from
        // the right and slides back out to the right.
        builder.setToolbarColor(Theme.DEFAULT_THEME.getC1Color());
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.fade_out_behind);
        builder.setExitAnimations(context, R.anim.fade_in_behind, R.anim.slide_out_right);
        return builder.build();
    }
}
