/*
 * Reads a JSON array of asset configuration objects into a map keyed by asset type. Each object's
 * type, player and sortIndex are copied onto an AssetConfig.
 */
package fr.m6.m6replay.parser;

import android.text.TextUtils;

import fr.m6.m6replay.model.replay.AssetConfig;

import java.util.HashMap;
import java.util.Map;

public class AssetConfigsParser extends AbstractJsonPullParser<Map<String, AssetConfig>> {
    @Override
    public Map<String, AssetConfig> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        Map<String, AssetConfig> assetConfigs = new HashMap<>();

        parseAssetConfigs(reader, assetConfigs);

        return assetConfigs;
    }

    public static void parseAssetConfigs(SimpleJsonReader reader, Map<String, AssetConfig> assetConfigs) throws Exception {
        // When optBeginArray returns false the map is left untouched and endArray is not called.
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                AssetConfig assetConfig = parseAssetConfig(reader);

                // Entries whose type is null or empty are dropped, and a repeated type overwrites
                // the earlier entry.
                if (!TextUtils.isEmpty(assetConfig.getAssetType())) {
                    assetConfigs.put(assetConfig.getAssetType(), assetConfig);
                }
            }
            reader.endArray();
        }
    }

    public static AssetConfig parseAssetConfig(SimpleJsonReader reader) throws Exception {
        AssetConfig assetConfig = new AssetConfig();

        // If no object is opened, the new AssetConfig is returned untouched, and parseAssetConfigs
        // keeps it only if it already has a type.
        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                String property = reader.nextName();
                switch (property) {
                    case "type":
                        assetConfig.setAssetType(reader.optString());
                        break;
                    case "player":
                        assetConfig.setPlayerName(reader.optString());
                        break;
                    case "sortIndex":
                        assetConfig.setSortIndex(reader.optInt());
                        break;

                    default:
                        // Skipping unknown properties keeps the reader positioned on the next
                        // name.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }

        return assetConfig;
    }
}
