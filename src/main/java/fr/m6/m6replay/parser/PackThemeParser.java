/*
 * Builds a Theme from one JSON object by handing each property name to
 * ThemeParsingHelper.parseColorValue.
 */
package fr.m6.m6replay.parser;

import fr.m6.m6replay.model.Theme;

public class PackThemeParser extends AbstractJsonPullParser<Theme> {

    @Override
    public Theme parse(SimpleJsonReader reader, HttpResponse response) throws Exception {
        return parseTheme(reader);
    }

    public static Theme parseTheme(SimpleJsonReader reader) throws Exception {
        Theme.Builder packThemeBuilder = new Theme.Builder();

        reader.beginObject();
        String property;
        while (reader.hasNext()) {
            property = reader.nextName();
            // The helper must consume the property's value, otherwise the next nextName call would
            // not land on a name.
            ThemeParsingHelper.parseColorValue(reader, packThemeBuilder, property);
        }
        reader.endObject();

        return packThemeBuilder.create();
    }
}
