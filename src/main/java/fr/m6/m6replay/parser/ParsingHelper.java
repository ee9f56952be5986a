/*
 * Static helpers shared by the JSON parsers. They read HTTP header integers, image and service
 * lists, content ratings, dates, colours and loose booleans from a SimpleJsonReader or a plain
 * string. Most helpers fall back to a default instead of failing when a value is null, missing or
 * malformed. Each helper that reads JSON consumes exactly one value, so the caller's object loop
 * stays aligned. The image overloads all end up in the map-based parseImage, which decides whether
 * an entry is stored.
 */
package fr.m6.m6replay.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.stream.JsonToken;

import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.ImageCollection;
import fr.m6.m6replay.model.replay.rating.ContentRating;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ParsingHelper {
    /**
     * Uses -1 as the default, so -1 means the header was missing, empty or not an integer.
     */
    public static int parseResponseHeaderValueAsInt(HttpResponse response, String key) {
        return parseResponseHeaderValueAsInt(response, key, -1);
    }

    public static int parseResponseHeaderValueAsInt(HttpResponse response, String key, int defaultValue) {
        try {
            // The response must not be null here, because only NumberFormatException is caught. A
            // header with no values takes the same path as an absent one.
            List<String> headers = response.headers().get(key);
            if (headers != null && headers.size() > 0) {
                // Only the first value is used. For example, "25" gives 25, while "abc" or "2.5"
                // throws NumberFormatException and falls through to the default.
                return Integer.parseInt(headers.get(0));
            }
        } catch (NumberFormatException e) {
            // Ignore, will return default value
        }

        return defaultValue;
    }

    public static void parseImages(SimpleJsonReader in, ImageCollection images) throws Exception {
        parseImages(in, images, true);
    }

    public static void parseImages(SimpleJsonReader in, ImageCollection images, boolean overwrite) throws Exception {
        // Writes into the map returned by getImages(), so the results land wherever that map is
        // held.
        parseImages(in, images.getImages(), overwrite);
    }

    public static void parseImages(SimpleJsonReader in, Map<Image.Role, Image> imageMap, boolean overwrite) throws Exception {
        // tryBeginArray consumes and skips any non-array value, including null, so a malformed
        // "images" field is ignored rather than breaking the enclosing parse.
        if (in.tryBeginArray()) {
            while (in.hasNext()) {
                parseImage(in, imageMap, overwrite);
            }
            in.endArray();
        }
    }

    public static void parseImage(SimpleJsonReader in, ImageCollection images) throws Exception {
        parseImage(in, images, true);
    }

    public static void parseImage(SimpleJsonReader in, ImageCollection images, boolean overwrite) throws Exception {
        parseImage(in, images.getImages(), overwrite);
    }

    public static void parseImage(SimpleJsonReader in, Map<Image.Role, Image> imageMap, boolean overwrite) throws Exception {
        // A JSON null is consumed and ignored. Any other non-object value makes beginObject throw.
        if (in.optBeginObject()) {
            Image.Role role = null;
            // The Image is filled even when it is later discarded, so every field of the object is
            // always consumed.
            Image image = new Image();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "role":
                        role = Image.Role.fromRole(in.optString());
                        break;

                    case "title":
                        image.setTitle(in.optString());
                        break;

                    case "external_key":
                        image.setKey(in.optString());
                        break;

                    default:
                        in.skipValue();
                        break;
                }
            }

            // Only add the image if it has a valid key and the map don't already have this field set (unless we allow overwriting)
            if (role != null && !TextUtils.isEmpty(image.getKey()) && (overwrite || !imageMap.containsKey(role))) {
                imageMap.put(role, image);
            }

            in.endObject();
        }
    }

    public static List<Service> parseServiceList(SimpleJsonReader jsonReader) throws Exception {
        // The top level must be an array. A null or an object here throws.
        jsonReader.beginArray();
        List<Service> services = new ArrayList<>();
        while (jsonReader.hasNext()) {
            Service service = parseService(jsonReader);
            // Entries that are JSON null, or objects without an "id" key, come back as null and
            // are left out of the list.
            if (service != null) {
                services.add(service);
            }
        }
        jsonReader.endArray();
        return services;
    }

    public static Service parseService(SimpleJsonReader jsonReader) throws Exception {
        if (jsonReader.optBeginObject()) {
            Service service = null;
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "id":
                        // If "id" appears more than once, the last one wins.
                        service = Service.fromId(jsonReader.optInt());
                        break;

                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            return service;
        }
        return null;
    }

    public static ContentRating parseContentRating(SimpleJsonReader jsonReader) throws Exception {
        // The default rating is returned whenever the value is not an object or has no "code" key.
        ContentRating rating = M6ContentRatingManager.getInstance().getDefaultRating();

        // tryBeginObject skips a null, string or array value, leaving the default in place.
        if (jsonReader.tryBeginObject()) {
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "code":
                        rating = M6ContentRatingManager.getInstance().getContentRatingfromCode(jsonReader.optString());
                        break;

                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        }

        return rating;
    }

    public static long parseDate(SimpleJsonReader jsonReader, DateFormat format) throws Exception {
        return parseDate(jsonReader.optString(), format);
    }

    public static long parseDate(String dateStr, DateFormat format) throws Exception {
        // 0 is the result for a null or empty string and for a string the format cannot parse.
        long result = 0;
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // DateFormat instances are not synchronized, so a format shared between threads
                // must not be used concurrently.
                Date date = format.parse(dateStr);
                result = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static int parseColor(String colorStr, int defaultColor) {
        int value = defaultColor;

        try {
            // Strings that Color does not recognise throw IllegalArgumentException and leave
            // defaultColor in place.
            value = Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            // Ignore
        }

        return value;
    }

    public static boolean parseAsBoolean(SimpleJsonReader jsonReader, boolean defaultValue) throws Exception {
        boolean result;

        // The value is peeked first because a boolean may arrive either as a JSON boolean or as a
        // number.
        JsonToken token = jsonReader.peek();
        switch (token) {
            case BOOLEAN:
                result = jsonReader.nextBoolean();
                break;
            case NUMBER:
                // Any non-zero integer means true. For example, 1 or -3 gives true and 0 gives
                // false. A fractional number makes nextInt throw.
                result = jsonReader.nextInt() != 0;
                break;
            default:
                result = defaultValue;
                // Strings such as "true", nulls, objects and arrays all give defaultValue.
                // skipValue still consumes them so the reader stays on the next name.
                jsonReader.skipValue();
                break;
        }

        return result;
    }
}
