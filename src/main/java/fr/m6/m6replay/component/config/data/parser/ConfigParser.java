/*
 * Parses a JSON object whose members each hold an object with a "value" field into a flat map from
 * member name to that value. parse walks the top-level members and hands each one's value to
 * parseValue, which reads only the "value" field and skips every other field.
 */
package fr.m6.m6replay.component.config.data.parser;

import com.google.gson.stream.JsonToken;

import fr.m6.m6replay.parser.AbstractJsonPullParser;
import fr.m6.m6replay.parser.HttpResponse;
import fr.m6.m6replay.parser.SimpleJsonReader;

import java.util.HashMap;
import java.util.Map;

public class ConfigParser extends AbstractJsonPullParser<Map<String, String>> {

    @Override
    public Map<String, String> parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        Map<String, String> values = new HashMap<>();

        // A top-level value that is not an object yields an empty map.
        JsonToken peek = reader.peek();
        if (peek == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();

            while (reader.hasNext()) {
                String key = reader.nextName();
                String value = parseValue(reader);
                // Members without a usable value are left out, e.g. {"a":{"value":"x"},"b":{}}
                // gives {a=x}.
                if (key != null && value != null) {
                    values.put(key, value);
                }
            }

            reader.endObject();
        }

        return values;
    }

    protected String parseValue(SimpleJsonReader reader) throws Exception {
        String value = null;

        // When optBeginObject reports no object, null is returned and the caller drops the member.
        if (reader.optBeginObject()) {
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "value":
                        // If the same object holds "value" twice, the later one overwrites the
                        // earlier.
                        value = reader.optString();
                        break;

                    default:
                        reader.skipValue();
                }
            }

            reader.endObject();
        }

        return value;
    }
}
