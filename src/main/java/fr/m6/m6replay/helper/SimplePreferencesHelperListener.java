/*
 * Reacts to a parental-control change by setting the content-rating manager's trusted-environment
 * flag to the new value and clearing the folder and account caches. It then reports the change to
 * analytics.
 */
package fr.m6.m6replay.helper;

import android.content.Context;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.FoldersProvider;

/**
 * Simple implementation of PreferencesHelper.Listener
 */
public class SimplePreferencesHelperListener implements PreferencesHelper.Listener {

    @Override
    public void onParentalControlChanged(Context context, boolean enabled) {
        M6ContentRatingManager.getInstance().setTrustedEnvironment(enabled);
        FoldersProvider.clearCache();
        AccountProvider.clearCache();

        // Inform analytics listener
        TaggingPlanImpl.getInstance().reportAppSettingsParentalControlChangeEvent(enabled);
    }
}
