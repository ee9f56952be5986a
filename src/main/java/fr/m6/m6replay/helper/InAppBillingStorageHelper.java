/*
 * Keeps one pending subscription record in the default shared preferences as JSON, alongside a
 * restore-attempt counter under a separate key. Storing writes the JSON and resets the counter to
 * 0, and clearing removes both keys. Restoring parses the JSON back, or clears both keys and
 * returns null when nothing usable is stored. Gson instances are built per call, with adapters
 * that turn Uri fields into plain strings and back.
 */
package fr.m6.m6replay.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import fr.m6.m6replay.model.PendingSubscriptionData;

import java.lang.reflect.Type;

public class InAppBillingStorageHelper {
    private static int sCurrentRestoreAttempts;

    /**
     * Stores subscription pending data to disk (to be restored later)
     *
     * @param context the application context
     * @param pendingSubscriptionData the subscription pending data to store
     */
    public static void storeSubscriptionPendingDataToDisk(Context context, PendingSubscriptionData pendingSubscriptionData) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String json = createGsonSerializer().toJson(pendingSubscriptionData);
        // apply() queues the write asynchronously, and the counter reset below is a separate edit
        // of the same preferences file.
        sharedPreferences.edit()
                .putString("KEY_PENDING_SUBSCRIPTION_DATA", json)
                .apply();

        // Reset the number of restore attempts
        updateRestoreAttempts(context, 0);
    }

    public static void clearSubscriptionPendingDataFromDisk(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("KEY_PENDING_SUBSCRIPTION_DATA").apply();

        // Reset the number of restore attempts
        clearRestoreAttempts(context);
    }

    /**
     * Restores subscription pending data from disk.
     *
     * @param context The application context
     * @return The subscription pending data (<code>null</code> if nothing have been retrieved)
     */
    public static PendingSubscriptionData restoreSubscriptionPendingDataFromDisk(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString("KEY_PENDING_SUBSCRIPTION_DATA", null);
        PendingSubscriptionData pendingSubscriptionData = null;
        // A missing or empty value counts as absent, and both keys are cleared so the counter does
        // not outlive the data. Malformed JSON is not caught here, so Gson's exception reaches the
        // caller.
        if (!TextUtils.isEmpty(json)) {
            pendingSubscriptionData = createGsonDeserializer().fromJson(json, PendingSubscriptionData.class);
        } else {
            clearSubscriptionPendingDataFromDisk(context);
        }
        return pendingSubscriptionData;
    }

    /**
     * Uses the same default preferences file as PreferencesHelper, so PreferencesHelper.clear also
     * wipes this counter and the pending data.
     */
    private static void updateRestoreAttempts(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("KEY_PACK_RESTORE_ATTEMPTS", count).apply();
    }

    private static void clearRestoreAttempts(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("KEY_PACK_RESTORE_ATTEMPTS").apply();
    }

    private static Gson createGsonSerializer() {
        return new GsonBuilder().registerTypeAdapter(Uri.class, new UriSerializer()).create();
    }

    private static Gson createGsonDeserializer() {
        return new GsonBuilder().registerTypeAdapter(Uri.class, new UriDeserializer()).create();
    }

    /**
     * Writes a Uri as its toString() text so the stored JSON holds a plain string, which
     * UriDeserializer parses back with Uri.parse.
     */
    public static class UriSerializer implements JsonSerializer<Uri> {

        @Override
        public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }

    }

    public static class UriDeserializer implements JsonDeserializer<Uri> {

        @Override
        public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return Uri.parse(json.getAsString());
        }

    }

}
