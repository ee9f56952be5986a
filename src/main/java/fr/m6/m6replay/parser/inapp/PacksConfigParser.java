/*
 * Turns a JSON array of pack configuration objects into a map keyed by pack id. parsePacks walks
 * the array and calls parsePackConfig for each element. parsePackConfig fills a PackConfig from
 * the known keys, hands the theme and operator channel values to their own parsers, and skips the
 * rest. Claim text is held in locals until the object is closed; then the phone or tablet variant
 * is chosen using the app-wide tablet flag from AppManager.
 */
package fr.m6.m6replay.parser.inapp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.model.premium.PackConfig;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.OperatorsChannelsParser;
import fr.m6.m6replay.parser.PackThemeParser;
import fr.m6.m6replay.parser.SimpleJsonReader;
import fr.m6.m6replay.util.IntArrayBuilder;

import java.util.HashMap;
import java.util.Map;

public class PacksConfigParser extends AbstractJsonPullParser<Map<Integer, PackConfig>>
{
    @Override
    public Map<Integer, PackConfig> parse(@NonNull SimpleJsonReader reader, @NonNull HttpResponse httpResponse) throws Exception
    {
        return parsePacks(reader);
    }

    private static Map<Integer, PackConfig> parsePacks(@NonNull SimpleJsonReader reader) throws Exception
    {
        Map<Integer, PackConfig> packs = new HashMap<>();
        // This uses beginArray and beginObject rather than the opt variants, so there is no
        // empty-result path for a value that is not an array or object.
        reader.beginArray();
        while (reader.hasNext())
        {
            PackConfig packConfig = parsePackConfig(reader);
            // Only ids above 0 or exactly -1 are kept: ids 5 and -1 are stored, while 0 and -3 are
            // dropped.
            if (packConfig.getPackId() > 0 || packConfig.getPackId() == -1)
            {
                // A repeated id overwrites the earlier entry, so the last config in the array
                // wins.
                packs.put(packConfig.getPackId(), packConfig);
            }
        }
        reader.endArray();

        return packs;
    }

    @NonNull
    private static PackConfig parsePackConfig(@NonNull SimpleJsonReader reader) throws Exception
    {
        PackConfig pack = new PackConfig();
        // Claims are buffered rather than set directly because choosing between them needs both
        // values, and the keys can arrive in any order.
        String claim = null;
        String claimTablet = null;

        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            switch (name)
            {
                case "packId":
                    pack.setPackId(reader.optInt());
                    break;
                case "name":
                    pack.setName(reader.optString());
                    break;
                case "logoPath":
                    pack.setLogoBundlePath(reader.optString());
                    break;
                case "devicesPath":
                    pack.setDevicesImageBundlePath(reader.optString());
                    break;
                case "theme":
                    pack.setTheme(PackThemeParser.parseTheme(reader));
                    break;
                case "geolocAreas":
                    // Ints are gathered in a builder and turned into an array once the JSON array
                    // closes; an empty JSON array still sets a built value.
                    IntArrayBuilder geolocAreas = new IntArrayBuilder();
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        geolocAreas.add(reader.optInt());
                    }
                    reader.endArray();
                    pack.setGeolocAreas(geolocAreas.build());
                    break;
                case "mosaicImageKeys":
                    reader.beginArray();
                    while (reader.hasNext())
                    {
                        // Keys go straight into the list held by the config, so a second
                        // "mosaicImageKeys" array appends to the first instead of replacing it.
                        pack.getMosaicImageKeys().add(reader.optString());
                    }
                    reader.endArray();
                    break;
                case "operatorsChannels":
                    pack.setOperatorsChannels(OperatorsChannelsParser.parseOperatorsChannelsItem(reader));
                    break;
                case "defaultCallbackUrl":
                    pack.setDefaultCallbackUrl(reader.optString());
                    break;
                case "claim":
                    claim = reader.optString();
                    break;
                case "claimTablet":
                    claimTablet = reader.optString();
                    break;
                case "lockedLongDescription":
                    pack.setLockedLongDescription(reader.optString());
                    break;
                case "lockedShortDescription":
                    pack.setLockedShortDescription(reader.optString());
                    break;
                case "lockedAccessLoggedIn":
                    pack.setLockedAccessLoggedInMessage(reader.optString());
                    break;
                case "lockedAccessLoggedOut":
                    pack.setLockedAccessLoggedOutMessage(reader.optString());
                    break;
                case "lockedAccessSsoLogin":
                    pack.setLockedAccessSsoLoginMessage(reader.optString());
                    break;
                case "unlockedWelcome":
                    pack.setUnlockedWelcomeMessage(reader.optString());
                    break;
                case "unlockedAccessLoggedIn":
                    pack.setUnlockedAccessLoggedInMessage(reader.optString());
                    break;
                case "unlockedAccessLoggedOut":
                    pack.setUnlockedAccessLoggedOutMessage(reader.optString());
                    break;
                case "unlockedShortDescription":
                    pack.setUnlockedShortDescription(reader.optString());
                    break;
                case "unlockedSettingsDescription":
                    pack.setUnlockedSettingsDescription(reader.optString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // Example: on a tablet with claimTablet "", the phone claim is used; on a phone,
        // claimTablet is ignored whatever it holds. If "claim" was never read, null is set.
        if (AppManager.getInstance().isTablet() && !TextUtils.isEmpty(claimTablet))
        {
            // Tablet claim have priority if defined
            pack.setClaim(claimTablet);
        }
        else
        {
            pack.setClaim(claim);
        }

        return pack;
    }
}
