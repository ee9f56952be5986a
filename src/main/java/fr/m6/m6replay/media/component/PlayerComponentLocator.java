package fr.m6.m6replay.media.component;

import fr.m6.m6replay.media.player.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple service-locator for PlayerComponent classes.
 */
public class PlayerComponentLocator {
    private static final Map<String, Class<? extends PlayerComponent<? extends Resource>>> sPlayerComponentsMap = new HashMap<>();

    private static String sDefaultName;

    /**
     * Adds a PlayerComponent class.
     *
     * @param name The name of the PlayerComponent class.
     * @param pClass The PlayerComponent class.
     * @param isDefault Set if this is the default player component.
     */
    public static void addPlayerComponent(String name,
                                          Class<? extends PlayerComponent<? extends Resource>> pClass,
                                          boolean isDefault) {
        // The first registered name becomes the default unless a later call passes isDefault; the
        // last such call wins.
        if (isDefault || sDefaultName == null) {
            sDefaultName = name;
        }
        // Registering an existing name replaces its class.
        sPlayerComponentsMap.put(name, pClass);
    }

    public static Class<? extends PlayerComponent<? extends Resource>> getPlayerComponent(String name) {
        // Returns null for an unknown name.
        return sPlayerComponentsMap.get(name);
    }

    @SuppressWarnings("unchecked")
    public static <ResourceType extends Resource> Class<? extends PlayerComponent<ResourceType>> getDefaultTypedPlayerComponent() {
        // Returns null when nothing has been registered yet.
        return getTypedPlayerComponent(sDefaultName);
    }

    @SuppressWarnings("unchecked")
    public static <ResourceType extends Resource> Class<? extends PlayerComponent<ResourceType>> getTypedPlayerComponent(String name) {
        try {
            // Under erasure this cast is unchecked, so ResourceType is not verified here and the
            // catch does not fire for a mismatch.
            return (Class<? extends PlayerComponent<ResourceType>>) getPlayerComponent(name);
        } catch (ClassCastException ignored) {
        }
        return null;
    }
}
