/*
 * Stand-in for the Gigya Android SDK's GSSocializeEventListener (the SDK is not served): the
 * seven callbacks GenericGigyaManager overrides.
 */
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

import org.json.JSONObject;

public interface GSSocializeEventListener {
    void onGSAPIError(int errorCode, String errorDetails);

    void onGSWebSdkReady();

    void onGSLoginProgress();

    void onGSUserInfoRequest();

    void onGSLoginCanceled();

    void onGSLoginFailed(String provider, String reason, int errorCode, Object providerSession);

    void onGSLoginSuccess(String provider, GSObject userInfo, JSONObject providerSession, Object context);
}
