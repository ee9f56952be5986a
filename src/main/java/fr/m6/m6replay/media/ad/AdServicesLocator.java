/*
 * Keeps process-wide registries of ad handler factories and ad JSON parsers, each keyed by name,
 * and chooses which factory to use. Registration calls fill the two static maps. getDefaultFactory
 * first tries the factory named by the "videoAdServerSDKToUse" config value, then falls back to
 * the factory most recently added with byDefault set.
 */
package fr.m6.m6replay.media.ad;

import fr.m6.m6replay.parser.JsonPullParser;
import fr.m6.m6replay.provider.ConfigProvider;

import java.util.HashMap;

public class AdServicesLocator {
    private static final HashMap<String, AdHandlerFactory> sFactoryMap = new HashMap<>();
    private static final HashMap<String, JsonPullParser<? extends Ad>> sParserMap = new HashMap<>();
    private static volatile String mDefaultFactoryName;


    public static void addFactory(String name, AdHandlerFactory factory, boolean byDefault) {
        sFactoryMap.put(name, factory);
        if (byDefault) {
            mDefaultFactoryName = name;
        }
    }

    public static void addParser(String name, JsonPullParser<? extends Ad> parser) {
        sParserMap.put(name, parser);
    }

    public static JsonPullParser<? extends Ad> getParser(String name) {
        return sParserMap.get(name);
    }

    public static AdHandlerFactory getFactory(String name) {
        return sFactoryMap.get(name);
    }


    public static AdHandlerFactory getDefaultFactory() {
        AdHandlerFactory factory = null;
        String adServerSDK = ConfigProvider.getInstance().get("videoAdServerSDKToUse");
        if (adServerSDK != null) {
            factory = getFactory(adServerSDK);
        }

        // Reached when the config value is absent or names no registered factory; the result is
        // null if no factory was ever added with byDefault true.
        if (factory == null && mDefaultFactoryName != null) {
            factory = getFactory(mDefaultFactoryName);
        }

        return factory;
    }

}
