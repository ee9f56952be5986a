/*
 * Static getters and setters for single flags and counters in the default shared preferences, with
 * each key read from a string resource through the given context. Writes use apply(), so they are
 * queued rather than finished before returning. One static listener slot is notified, and only by
 * setParentalControl after its write is queued. setListener replaces any earlier listener, and
 * null turns notification off.
 */
package fr.m6.m6replay.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import fr.m6.m6replay.lib.R;

/**
 * Helper class to manage preferences
 */
public class PreferencesHelper {

    private static Listener sListener;

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void setParentalControl(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_parameters_parental_control_key),
                enabled).apply();
        // The listener runs on the caller's thread with the new value, even when that value equals
        // the one already stored.
        if (sListener != null) {
            sListener.onParentalControlChanged(context, enabled);
        }
    }

    public static boolean getParentalControl(Context context) {
        // The default comes from a string resource through Boolean.parseBoolean, so any text other
        // than true, in any letter case, gives false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.settings_parameters_parental_control_key),
                Boolean.parseBoolean(context.getString(R.string.settings_parameters_parental_control_default)));
    }

    public static void setHasShownRegisterAtAppOpening(Context context, boolean hasShownRegisterAtAppOpening) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_account_restriction_has_shown_register_at_app_opening_key),
                hasShownRegisterAtAppOpening).apply();
    }

    public static boolean hasShownRegisterAtAppOpening(Context context) {
        // Reads false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_account_restriction_has_shown_register_at_app_opening_key),
                false);
    }

    public static void setHasShownRegisterAtVideoPlay(Context context, boolean hasShownRegisterAtVideoPlay) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.settings_account_restriction_has_shown_register_at_video_play_key),
                hasShownRegisterAtVideoPlay).apply();
    }

    public static boolean hasShownRegisterAtVideoPlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.settings_account_restriction_has_shown_register_at_video_play_key),
                false);
    }

    public static int getVersionCode(Context context) {
        // Returns 0 when nothing has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.settings_version_code), 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.settings_version_code),
                versionCode).apply();
    }

    public static boolean getPushNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.settings_parameters_push_notification_key),
                Boolean.parseBoolean(context.getString(R.string.settings_parameters_push_notification_default)));
    }

    public static void setIsPremiumReceiptAttached(Context context, boolean isPremiumReceiptAttached) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.premium_receipt_attached_key),
                isPremiumReceiptAttached).apply();
    }

    public static boolean isPremiumReceiptAttached(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.premium_receipt_attached_key),
                false);
    }

    /**
     * Clears the whole default preferences file, not only these keys, so
     * InAppBillingStorageHelper's pending subscription data and restore counter go too. No
     * listener is notified.
     */
    public static void clear(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Receives parental-control changes; SimplePreferencesHelperListener is one implementation.
     */
    public interface Listener {
        void onParentalControlChanged(Context context, boolean enabled);
    }
}
