/*
 * Receives Firebase token-refresh callbacks and hands the current token to the push manager
 * singleton.
 */
package fr.m6.m6replay.push.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.push.provider.FcmTokenProvider;

/**
 * Forwards the refreshed FCM token to the push manager
 */
public class M6InstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // The provider returns null when push notifications are disabled in preferences, so the
        // manager then receives null.
        PushManagerImpl.getInstance().setPushToken(FcmTokenProvider.getToken(getApplicationContext()));
    }
}
