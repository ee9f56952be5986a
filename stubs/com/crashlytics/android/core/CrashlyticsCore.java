/*
 * Stand-in for com.crashlytics.sdk.android:crashlytics-core (not served, Fabric's own repository):
 * the core kit and its builder; no crash is collected or sent.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
    public static class Builder {
        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
