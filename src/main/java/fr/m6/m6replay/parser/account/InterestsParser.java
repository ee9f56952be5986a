/*
 * Turns a JSON array of interest objects into Interest models. parse makes the list and hands it
 * to parseInterests, which reads each element with parseInterest. parseInterest fills an Interest
 * key by key and passes the nested "type" object to parseType, which builds an Interest.Type. Keys
 * it does not know are skipped, so the reader always sits on the next name.
 */
package fr.m6.m6replay.parser.account;

import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.ParsingHelper;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a list of interests: [{"id", "title", "sort_index", "type": {"id", "code", "label"},
 * "images": [Image]}].
 */
public class InterestsParser extends AbstractJsonPullParser<List<Interest>> {

    @Override
    public List<Interest> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        List<Interest> interests = new ArrayList<>();
        parseInterests(reader, interests);
        return interests;
    }

    /**
     * Adds the interests of the array to the list; a null value adds nothing, null entries are
     * dropped.
     */
    public static void parseInterests(SimpleJsonReader reader, List<Interest> interests) throws Exception {
        // When optBeginArray is false, no array was opened, so endArray must not be called and the
        // list stays as it was passed.
        if (reader.optBeginArray()) {
            while (reader.hasNext()) {
                Interest interest = parseInterest(reader);
                // parseInterest gives null for an element that is not an object.
                if (interest != null) {
                    interests.add(interest);
                }
            }
            reader.endArray();
        }
    }

    public static Interest parseInterest(SimpleJsonReader reader) throws Exception {
        // Returns null without reading further; parseInterests drops that element.
        if (!reader.optBeginObject()) {
            return null;
        }
        Interest interest = new Interest();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "id":
                    interest.setId(reader.optLong());
                    break;
                case "title":
                    interest.setTitle(reader.optString());
                    break;
                case "sort_index":
                    interest.setSortIndex(reader.optInt());
                    break;
                case "type":
                    Interest.Type type = parseType(reader);
                    // A missing or non-object type leaves the interest's type as it was rather
                    // than setting null.
                    if (type != null) {
                        interest.setType(type);
                    }
                    break;
                case "images":
                    ParsingHelper.parseImages(reader, interest);
                    break;
                // The value of an unhandled key must be consumed, or the next nextName call would
                // land on a value instead of a name.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // Closes the object opened by optBeginObject; this is reached only when that call returned
        // true.
        reader.endObject();
        return interest;
    }

    private static Interest.Type parseType(SimpleJsonReader reader) throws Exception {
        if (!reader.optBeginObject()) {
            return null;
        }
        Interest.Type.Builder builder = new Interest.Type.Builder();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "id":
                    builder.setId(reader.optLong());
                    break;
                case "code":
                    builder.setCode(reader.optString());
                    break;
                case "label":
                    builder.setLabel(reader.optString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // build runs even when no key matched, so an empty object still gives a Type.
        return builder.build();
    }
}
