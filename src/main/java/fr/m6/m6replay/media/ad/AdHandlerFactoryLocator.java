/*
 * Keeps a static registry of ad handler factories by key. It picks one using the config value
 * videoAdServerSDKToUse and falls back to the factory registered as default.
 */
package fr.m6.m6replay.media.ad;

import fr.m6.m6replay.provider.ConfigProvider;

import java.util.HashMap;

public class AdHandlerFactoryLocator {

    private static volatile String mDefaultFactoryName;

    private static final HashMap<String, AdHandlerFactory> sFactoryMap = new HashMap<>();

    public static void addFactory(String key, AdHandlerFactory factory, boolean defaultFactory) {
        // Registering an existing key replaces its factory, and the latest default registration
        // wins.
        sFactoryMap.put(key, factory);

        if (defaultFactory) {
            // used when the current config value does not correspond to a registered factory
            mDefaultFactoryName = key;
        }
    }

    public static AdHandlerFactory getFactory(String key) {
        return sFactoryMap.get(key);
    }

    public static AdHandlerFactory getDefaultFactory() {
        String key = ConfigProvider.getInstance().get("videoAdServerSDKToUse");

        AdHandlerFactory factory = getFactory(key);

        // Returns null when neither the configured key nor a default name matches a registered
        // factory.
        if (factory == null && mDefaultFactoryName != null) {
            factory = getFactory(mDefaultFactoryName);
        }

        return factory;
    }
}
