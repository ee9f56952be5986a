package fr.m6.m6replay.component.config;

import io.reactivex.Completable;
import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Values are stored as strings. The int and JSON accessors parse that string. The try variants
 * fall back to a default when a key is absent, while get and getInt throw
 * MissingAppLaunchKeyException instead. Values exist only after a load completes, which isLoaded()
 * and configChangedObservable() report.
 */
public interface Config {

    /**
     * Emits this config each time it has been loaded.
     *
     * @return observable of the loaded config
     */
    Observable<Config> configChangedObservable();

    /**
     * Try to retrieve the value associated to the Key. If no value is found, it will return {@code null} instead.
     * @param key The key to query
     * @return The value associated to the key
     */
    String tryGet(String key);

    /**
     * Try to retrieve the value associated to the Key. If no value is found, it will return the given defaultValue instead.
     * @param key The key to query
     * @param defaultValue the default value to be returned if no key is mapped in the config map
     * @return The value associated to the key
     */
    String tryGet(String key, String defaultValue);

    /**
     * Retrieve the value associated to the Key. This method will throw a {@link MissingAppLaunchKeyException} is no key
     * is found.
     * @param key The key to query
     * @return The value associated to the key
     * @throws MissingAppLaunchKeyException is thrown if the key doesn't exists in the config map
     */
    String get(String key);

    /**
     * Try to retrieve the value associated to the Key. If no value is found, it will return 0 instead.
     * @param key The key to query
     * @return The value associated to the key
     */
    int tryInt(String key);

    /**
     * Try to retrieve the value associated to the Key. If no value is found, it will return the given defaultValue instead.
     * @param key The key to query
     * @param defaultValue the default value to return if the key is not mapped in the config map
     * @return The value associated to the key
     */
    int tryInt(String key, int defaultValue);

    /**
     * Retrieve the value associated to the Key. This method will throw a {@link MissingAppLaunchKeyException} is no key
     * is found.
     * @param key The key to query
     * @return The value associated to the key
     */
    int getInt(String key);

    /**
     * Try to retrieve the value associated to the Key as a JSON object. If no value is found or it is not valid JSON,
     * it will return {@code null} instead.
     * @param key The key to query
     * @return The value associated to the key
     */
    JSONObject tryJSONObject(String key);

    /**
     * Return a {@link Completable} and start the load of the config when it's subscribed to. The completable emits no items
     * but notifies an error if any occurs during the load.
     * @return {@link Completable}
     */
    Completable load();

    /**
     * Method used to check if a config has previously been loaded. Use it to know if a config is available at the time
     * of you request to retrieve a key from.
     *
     * @return true if a config has been loaded. False otherwise.
     */
    boolean isLoaded();
}
