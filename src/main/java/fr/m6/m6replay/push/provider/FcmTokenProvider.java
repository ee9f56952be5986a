package fr.m6.m6replay.push.provider;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import fr.m6.m6replay.helper.PreferencesHelper;

public class FcmTokenProvider {
    /**
     * Synchronously get FCM token for the application, or null if no token is available (typically
     * when notification are disabled).
     * @return Fcm Token or null
     */
    public static String getToken(Context context) {
        String token = null;

        // When push notifications are off in preferences, Firebase is not asked for a token, so
        // callers get null.
        if (PreferencesHelper.getPushNotification(context)) {
            token = FirebaseInstanceId.getInstance().getToken();
        }

        return token;
    }
}
