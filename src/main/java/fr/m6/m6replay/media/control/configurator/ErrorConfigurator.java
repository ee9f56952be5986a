/*
 * Contract for filling an error control from an error config.
 */
package fr.m6.m6replay.media.control.configurator;

import android.support.annotation.NonNull;

public interface ErrorConfigurator {
    void configureError(@NonNull ErrorConfig config);
}
