/*
 * Stand-in for the Gigya Android SDK's GSSession (the SDK is not served): the session that a
 * successful sign-in opens and sign-out closes.
 */
package com.gigya.socialize.android;

public class GSSession {

    private boolean valid = true;

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }
}
