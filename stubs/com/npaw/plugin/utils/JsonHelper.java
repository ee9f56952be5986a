// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin.utils;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JsonHelper {
    private static final Random sRandom = new Random();

    /** A random number added to queries so that no cache answers them. */
    public static long rndAvoidCache() {
        return Math.abs(sRandom.nextLong());
    }

    public static JSONObject toJSON(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                json.put(entry.getKey(), value instanceof Map ? toJSON((Map<String, ?>) value) : (value == null ? JSONObject.NULL : value));
            }
        }
        return json;
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }

    /** The balancer answers a JSON array of urls (strings, or objects with a "URL" field). */
    public static List<Uri> parseSmartSwitchResult(String result) throws JSONException {
        JSONArray array = new JSONArray(result);
        List<Uri> uris = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            String url = item instanceof JSONObject ? ((JSONObject) item).optString("URL", null) : item.toString();
            if (url != null) {
                uris.add(Uri.parse(url));
            }
        }
        return uris;
    }
}
