/*
 * Stand-in for the Gigya Android SDK's GSResponseListener (the SDK is not served).
 */
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}
