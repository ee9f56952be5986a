/*
 * Backs the Config interface with a fixed map, so test code can put configuration values into a
 * scope without loading anything. Only the string lookups read the map. Integer and JSON lookups
 * ignore it, load completes at once, isLoaded reports true and the change stream never emits.
 */
package fr.m6.m6replay.component.config;

import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Observable;

import org.json.JSONObject;

/** A loaded config holding the given keys, for tests that set up a scope by hand. */
public class MapConfig implements Config {
    private final Map<String, String> mValues;

    public MapConfig(Map<String, String> values) {
        mValues = values;
    }

    @Override public Observable<Config> configChangedObservable() { return Observable.never(); }
    @Override public String tryGet(String key) { return mValues.get(key); }
    /**
     * containsKey is checked first, so a key the map holds with a null value returns null, not the
     * default.
     */
    @Override public String tryGet(String key, String defaultValue) { return mValues.containsKey(key) ? mValues.get(key) : defaultValue; }
    @Override public String get(String key) { return mValues.get(key); }
    @Override public int tryInt(String key) { return 0; }
    @Override public int tryInt(String key, int defaultValue) { return defaultValue; }
    @Override public int getInt(String key) { return 0; }
    @Override public JSONObject tryJSONObject(String key) { return null; }
    @Override public Completable load() { return Completable.complete(); }
    @Override public boolean isLoaded() { return true; }
}
