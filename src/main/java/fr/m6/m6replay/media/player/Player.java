package fr.m6.m6replay.media.player;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A player: its commands, its state, and the plugins it offers.
 */
public interface Player<ResourceType extends Resource> extends PlayerControl<ResourceType>, PlayerState {
    /**
     * Retrieve a plugin
     *
     * @param clazz plugin class
     * @param <T>   plugin type
     * @return plugin instance if available, null if not available
     */
    @Nullable
    <T extends Plugin> T getPlugin(@NonNull Class<T> clazz);

    /**
     * Base interface for player plugins
     */
    interface Plugin {
    }
}
