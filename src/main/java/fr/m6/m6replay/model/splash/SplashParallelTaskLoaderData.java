/*
 * Snapshots at construction which splash-time prerequisites are already met, by querying
 * singletons and static providers. Callers then flip the public flags as the parallel loads
 * finish. isCompleted reports whether every flag it checks is set, and getErrorCode packs the
 * unmet ones into a bit mask returned as uppercase hexadecimal.
 */
package fr.m6.m6replay.model.splash;

import android.content.Context;

import fr.m6.m6replay.helper.PreferencesHelper;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.BundleProvider;
import fr.m6.m6replay.provider.ConfigProvider;
import fr.m6.m6replay.provider.GeolocProvider;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.provider.TimeProvider;
import fr.m6.m6replay.push.PushManagerImpl;

import java.util.Locale;

public class SplashParallelTaskLoaderData {
    /**
     * Tri-state: null until an answer is recorded, and only Boolean.TRUE counts as granted in both
     * isCompleted and getErrorCode.
     */
    public Boolean consent;

    public boolean time;

    public boolean geoloc;
    public boolean remoteConfig;
    public boolean services;
    public boolean operatorsChannels;
    public boolean themes;
    public boolean packsInventory;
    public boolean bundle;
    public boolean advertisingId;
    public boolean contentRating;
    public boolean autologin;
    public boolean account;
    public boolean fcmToken;

    /**
     * Only a value above zero sets its bit in getErrorCode, and isCompleted ignores this field.
     */
    public int playServicesStatusCode;

    public SplashParallelTaskLoaderData(Context context) {
        // gather info
        advertisingId = AppManager.getInstance().getUUID() != null;
        remoteConfig = ConfigProvider.getInstance().isLoaded();
        services = Service.hasService();
        packsInventory = PremiumProvider.getPacksInventoryFromCache() != null;
        bundle = BundleProvider.isInit();
        themes = Service.hasTheme();
        operatorsChannels = false;
        geoloc = GeolocProvider.isLoaded();
        time = TimeProvider.isSynchronised();
        playServicesStatusCode = 0;
        // Starts false whatever the current state, so a fresh instance is never complete until a
        // caller sets it.
        autologin = false;
        contentRating = M6ContentRatingManager.isInitialized();
        account = AccountProvider.isPrefetched();
        // True when push notifications are turned off in preferences, since no token is then
        // needed, or when a token already exists.
        fcmToken = !PreferencesHelper.getPushNotification(context) || PushManagerImpl.getInstance().hasToken();

        consent = null;
    }

    public boolean isCompleted() {
        // consent is compared by reference to Boolean.TRUE, and autoboxed true or
        // Boolean.valueOf(true) yields that instance. The account and operatorsChannels flags and
        // playServicesStatusCode take no part here.
        return advertisingId && remoteConfig && services && packsInventory && bundle && themes && geoloc && time && autologin && fcmToken && contentRating && (consent == Boolean.TRUE);
    }

    public String getErrorCode() {
        int code = 0;
        if (!advertisingId) {
            code |= 1;
        }

        if (!remoteConfig) {
            code |= 1 << 1;
        }

        if (!services) {
            code |= 1 << 2;
        }

        if (!packsInventory) {
            code |= 1 << 3;
        }

        if (!bundle) {
            code |= 1 << 4;
        }

        if (!themes) {
            code |= 1 << 5;
        }

        if (!geoloc) {
            code |= 1 << 6;
        }

        if (!time) {
            code |= 1 << 7;
        }

        if (playServicesStatusCode > 0) {
            code |= 1 << 8;
        }

        if (!autologin) {
            code |= 1 << 9;
        }

        if (!account) {
            code |= 1 << 10;
        }

        if (!fcmToken) {
            code |= 1 << 11;
        }

        if (!contentRating) {
            code |= 1 << 14;
        }

        if (consent != Boolean.TRUE) {
            code |= 1 << 15;
        }

        // Bits 12 and 13 are never set. Example: a fresh instance where everything else is ready
        // still lacks autologin and consent, giving 0x200 | 0x8000 = 0x8200, returned as "8200".
        return Integer.toString(code, 16).toUpperCase(Locale.getDefault());
    }
}
