package fr.m6.m6replay.parser;

import android.graphics.Color;

import com.google.gson.stream.JsonToken;

import fr.m6.m6replay.model.Theme;

import java.util.Locale;

/**
 * Reads one colour of a theme ("C1", "C2", "H1", "H2", "H3", "T1": "#RRGGBB") into a Theme.Builder.
 */
public class ThemeParsingHelper {

    /**
     * Always consumes the value, so that the caller's reader stays in step. An unknown name, a
     * value that is not a string or an unreadable colour leaves the builder unchanged.
     */
    public static void parseColorValue(SimpleJsonReader reader, Theme.Builder builder, String name) throws Exception {
        if (name == null || reader.peek() != JsonToken.STRING) {
            reader.skipValue();
            return;
        }

        int color;
        try {
            color = Color.parseColor(reader.nextString());
        } catch (IllegalArgumentException e) {
            return;
        }

        switch (name.toUpperCase(Locale.US)) {
            case "C1":
                builder.setC1Color(color);
                break;
            case "C2":
                builder.setC2Color(color);
                break;
            case "H1":
                builder.setH1Color(color);
                break;
            case "H2":
                builder.setH2Color(color);
                break;
            case "H3":
                builder.setH3Color(color);
                break;
            case "T1":
                builder.setT1Color(color);
                break;
            default:
                break;
        }
    }
}
