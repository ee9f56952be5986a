/*
 * Reads a JSON array of theme objects into a map from service code to Theme. In each object,
 * "service_code" supplies the map key and every other field is handed to ThemeParsingHelper as a
 * colour value.
 */
package fr.m6.m6replay.parser;

import android.support.v4.util.Pair;

import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.Theme;

import java.util.HashMap;
import java.util.Map;

public class ServicesThemesParser extends AbstractJsonPullParser<Map<String, Theme>> {

    @Override
    public Map<String, Theme> parse(SimpleJsonReader in, HttpResponse response) throws Exception {
        return parseThemes(in);
    }

    public static Map<String, Theme> parseThemes(SimpleJsonReader in) throws Exception {
        Map<String, Theme> result = new HashMap<>();

        in.beginArray();
        while (in.hasNext()) {
            Pair<String, Theme> pair = parseTheme(in);
            // A repeated service code keeps the last theme. An object without "service_code" is
            // stored under a null key.
            result.put(pair.first, pair.second);
        }
        in.endArray();

        return result;
    }

    public static Pair<String, Theme> parseTheme(SimpleJsonReader in) throws Exception {
        in.beginObject();

        String serviceCode = null;
        Theme.Builder theme = new Theme.Builder();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "service_code":
                    // A null code falls back to the default service's code.
                    serviceCode = in.optString(Service.getCode(Service.getDefaultService()));
                    break;

                default:
                    // The helper must consume exactly one value for every name, otherwise the loop
                    // reads out of step.
                    ThemeParsingHelper.parseColorValue(in, theme, name);
                    break;
            }
        }
        in.endObject();

        return Pair.create(serviceCode, theme.create());
    }
}
