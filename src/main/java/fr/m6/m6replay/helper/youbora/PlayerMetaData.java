/*
 * Packs a context, media unit and live unit into a string-keyed map and reads them back one by
 * one. Each reader returns null when the map is null, the key is absent or the stored value has
 * the wrong type.
 */
package fr.m6.m6replay.helper.youbora;

import android.content.Context;

import fr.m6.m6replay.model.replay.LiveUnit;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.PlayableLiveUnit;

import java.util.HashMap;
import java.util.Map;

public class PlayerMetaData {
    private static final String KEY_CONTEXT = "KEY_CONTEXT";
    private static final String KEY_MEDIA_UNIT = "KEY_MEDIA_UNIT";
    private static final String KEY_LIVE_UNIT = "KEY_LIVE_UNIT";

    /**
     * The public entry always stores a null live unit, so getLiveUnit returns null for maps built
     * here.
     */
    public static Map<String, Object> createMetadata(Context context, MediaUnit mediaUnit) {
        return createMetadata(context, mediaUnit, null);
    }

    private static Map<String, Object> createMetadata(Context context, MediaUnit mediaUnit, PlayableLiveUnit liveUnit) {
        Map<String, Object> metaData = new HashMap<>();
        // The application context is stored instead of the caller's, so the map does not keep an
        // Activity reachable. A null context throws NullPointerException here.
        metaData.put(KEY_CONTEXT, context.getApplicationContext());
        metaData.put(KEY_MEDIA_UNIT, mediaUnit);
        metaData.put(KEY_LIVE_UNIT, liveUnit);
        return metaData;
    }

    public static Context getContext(Map<String, Object> metaData) {
        Object o = metaData != null ? metaData.get(KEY_CONTEXT) : null;
        return o instanceof Context ? (Context) o : null;
    }

    public static MediaUnit getMediaUnit(Map<String, Object> metaData) {
        Object o = metaData != null ? metaData.get(KEY_MEDIA_UNIT) : null;
        return o instanceof MediaUnit ? (MediaUnit) o : null;
    }

    public static PlayableLiveUnit getLiveUnit(Map<String, Object> metaData) {
        Object o = metaData != null ? metaData.get(KEY_LIVE_UNIT) : null;
        return o instanceof LiveUnit ? (PlayableLiveUnit) o : null;
    }
}
