package fr.m6.m6replay.parser;

import android.graphics.Color;

import fr.m6.m6replay.model.Theme;

import java.util.Locale;

/**
 * Reads one colour of a theme ("C1", "C2", "H1", "H2", "H3", "T1": "#RRGGBB") into a Theme.Builder.
 */
public class ThemeParsingHelper {

    /**
     * Always consumes the value, so that the caller's reader stays in step. An unknown name, a
     * null or an unreadable colour leaves the builder unchanged.
     */
    public static void parseColorValue(SimpleJsonReader reader, Theme.Builder builder, String name) throws Exception {
        String value = reader.optString();
        if (name == null || value == null) {
            return;
        }

        int color;
        try {
            color = Color.parseColor(value);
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
