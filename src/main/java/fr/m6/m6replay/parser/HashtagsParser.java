/*
 * Turns a JSON array of hashtag objects into Hashtag instances by pulling tokens from a
 * SimpleJsonReader. parseTags walks the array and hands each object to parseTag. parseTag maps id,
 * title and code directly, sends images to ParsingHelper and the attributes array to
 * parseTagAttributes, and skips unknown keys so the reader stays aligned. Each attribute entry is
 * an object holding attribute and value strings, which handleAttribute turns into the menu flag, a
 * color, the background color or the sort index. Malformed colors and numbers fall back to
 * defaults instead of failing the parse.
 */
package fr.m6.m6replay.parser;

import android.graphics.Color;
import android.text.TextUtils;

import fr.m6.m6replay.model.Hashtag;

import java.util.ArrayList;
import java.util.List;

public class HashtagsParser extends AbstractJsonPullParser<List<Hashtag>> {
    @Override
    public List<Hashtag> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseTags(reader);
    }

    /**
     * Expects the reader at the start of an array; an empty array yields an empty list.
     */
    public static List<Hashtag> parseTags(SimpleJsonReader reader) throws Exception {
        reader.beginArray();
        
        List<Hashtag> tags = new ArrayList<>();
        while (reader.hasNext()) {
            tags.add(parseTag(reader));
        }
        
        reader.endArray();
        return tags;
    }

    public static Hashtag parseTag(SimpleJsonReader reader) throws Exception {
        reader.beginObject();

        Hashtag hashtag = new Hashtag();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "id":
                    hashtag.setId(reader.optLong());
                    break;
                case "title":
                    hashtag.setTitle(reader.optString());
                    break;
                case "code":
                    hashtag.setCode(reader.optString());
                    break;
                case "attributes":
                    parseTagAttributes(reader, hashtag);
                    break;
                case "images":
                    ParsingHelper.parseImages(reader, hashtag);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();
        return hashtag;
    }

    private static void parseTagAttributes(SimpleJsonReader reader, Hashtag tag) throws Exception {
        reader.beginArray();

        while (reader.hasNext()) {
            reader.beginObject();

            String attribute = null;
            String value = null;
            while (reader.hasNext()) {
                String key = reader.nextName();
                switch (key) {
                    case "attribute":
                        attribute = reader.optString();
                        break;
                    case "value":
                        value = reader.optString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            // Applied only after the whole entry object is read, so "attribute" and "value" may
            // appear in either order; an entry without "attribute" changes nothing.
            handleAttribute(tag, attribute, value);

            reader.endObject();
        }

        reader.endArray();
    }

    private static boolean handleAttribute(Hashtag tag, String attribute, String value) {
        if (attribute == null) {
            return false;
        }
        switch (attribute) {
            case "menu":
                // Only the exact string "1" sets the menu flag; "true", "0" or a missing value
                // clear it.
                tag.setMenu(value != null && "1".equals(value));
                break;
            case "bgcolor":
                tag.setBgColor(parseColor(value, Color.TRANSPARENT));
                break;
            case "color":
                tag.setColor(parseColor(value, Color.TRANSPARENT));
                break;
            case "menu_sort_index":
                tag.setSortIndex(parseInt(value));
                break;
            default:
                return false;
        }

        return true;
    }

    private static int parseColor(String color, int defaultValue) {
        if (TextUtils.isEmpty(color)) {
            return defaultValue;
        }

        // Accepts colors with or without a leading '#': "ff0000" becomes "#ff0000". Text that
        // Color.parseColor rejects yields the default, which is transparent for both callers.
        if (!color.startsWith("#")) {
            color = String.format("#%s", color);
        }

        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    private static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * A null, empty or non-numeric value, or one outside int range, gives the default. Through
     * parseInt(value) that default is 0, so "12" gives 12 and "abc" gives 0.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
