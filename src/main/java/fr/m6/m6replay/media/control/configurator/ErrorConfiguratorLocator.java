/*
 * Hands out the error configurator; every call returns the same shared default instance, whatever
 * queue item is involved.
 */
package fr.m6.m6replay.media.control.configurator;

import android.support.annotation.NonNull;

import fr.m6.m6replay.media.queue.item.QueueItem;

import java.util.HashMap;

public class ErrorConfiguratorLocator {
    private static final HashMap<Class<? extends QueueItem>, ErrorConfigurator> sMap =
            new HashMap<>();
    /**
     * Created once when the class loads and shared by all callers.
     */
    private static ErrorConfigurator sDefaultErrorConfigurator = new DefaultErrorConfigurator();

    @NonNull
    public static ErrorConfigurator getErrorConfigurator() {
        return sDefaultErrorConfigurator;
    }
}
