/*
 * Holds six theme colors plus a darker decoration color derived from C1, and passes them between
 * Android components as a Parcelable. The static defaults are 0 until init(Context) loads them
 * from color resources and rebuilds DEFAULT_THEME, so init must run before any default is read.
 * Instances come from the six-color constructor or from Builder, whose setters fill one lazily
 * created Theme that create() hands over. The setters on Theme are private, so its public API
 * cannot change a Theme once it has been built.
 */
package fr.m6.m6replay.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.res.ResourcesCompat;

import fr.m6.m6replay.lib.R;

/**
 * Java representation of M6Replay themes.
 */
public class Theme implements Parcelable {

    /**
     * All six defaults are 0 until init runs, so the first DEFAULT_THEME has every color 0 and an
     * opaque black decoration color, because Color.rgb sets full alpha.
     */
    public static int DEFAULT_C1_COLOR;
    public static int DEFAULT_C2_COLOR;
    public static int DEFAULT_H1_COLOR;
    public static int DEFAULT_H2_COLOR;
    public static int DEFAULT_H3_COLOR;
    public static int DEFAULT_T1_COLOR;

    // Replaced by init() once the default colors are loaded from resources
    public static Theme DEFAULT_THEME = new Theme(DEFAULT_C1_COLOR, DEFAULT_C2_COLOR, DEFAULT_H1_COLOR, DEFAULT_H2_COLOR, DEFAULT_H3_COLOR, DEFAULT_T1_COLOR);

    /**
     * It replaces DEFAULT_THEME with a new instance, so a reference taken before this call keeps
     * the zero colors.
     */
    public static void init(Context context) {
        DEFAULT_C1_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_c1, null);
        DEFAULT_C2_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_c2, null);
        DEFAULT_H1_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_h1, null);
        DEFAULT_H2_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_h2, null);
        DEFAULT_H3_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_h3, null);
        DEFAULT_T1_COLOR = ResourcesCompat.getColor(context.getResources(), R.color.default_theme_t1, null);

        DEFAULT_THEME = new Theme(DEFAULT_C1_COLOR, DEFAULT_C2_COLOR, DEFAULT_H1_COLOR, DEFAULT_H2_COLOR, DEFAULT_H3_COLOR, DEFAULT_T1_COLOR);
    }

    private int mC1Color;
    private int mC2Color;
    private int mH1Color;
    private int mH2Color;
    private int mH3Color;
    private int mT1Color;
    /**
     * Set only by setC1Color or read from a parcel; it has no setter of its own.
     */
    private int mDecorationColor;

    /**
     * Used by Builder. Every field stays 0 until a setter runs, and that includes the decoration
     * color if C1 is never set.
     */
    private Theme() {
    }

    public Theme(int c1Color, int c2Color, int h1Color, int h2Color, int h3Color, int t1Color) {
        setC1Color(c1Color);
        setC2Color(c2Color);
        setH1Color(h1Color);
        setH2Color(h2Color);
        setH3Color(h3Color);
        setT1Color(t1Color);
    }

    private void setC1Color(int C1Color) {
        mC1Color = C1Color;
        // Each channel is scaled by 0.8 and truncated, and alpha is dropped to give an opaque
        // darker shade: 0xFF3366CC gives red 40, green 81 and blue 163, which is 0xFF2851A3.
        mDecorationColor = Color.rgb(
                (int) (0.8f * Color.red(mC1Color)),
                (int) (0.8f * Color.green(mC1Color)),
                (int) (0.8f * Color.blue(mC1Color)));
    }

    public int getC1Color() {
        return mC1Color;
    }

    private void setC2Color(int c2Color) {
        mC2Color = c2Color;
    }

    public int getC2Color() {
        return mC2Color;
    }

    private void setH1Color(int h1Color) {
        mH1Color = h1Color;
    }

    public int getH1Color() {
        return mH1Color;
    }

    private void setH2Color(int h2Color) {
        mH2Color = h2Color;
    }

    public int getH2Color() {
        return mH2Color;
    }

    private void setH3Color(int h3Color) {
        mH3Color = h3Color;
    }

    public int getH3Color() {
        return mH3Color;
    }

    private void setT1Color(int t1Color) {
        mT1Color = t1Color;
    }

    public int getT1Color() {
        return mT1Color;
    }

    public static class Builder {
        private Theme mTheme;

        public void setC1Color(int C1Color) {
            createThemeIfNeeded();
            mTheme.setC1Color(C1Color);
        }

        public void setC2Color(int c2Color) {
            createThemeIfNeeded();
            mTheme.setC2Color(c2Color);
        }

        public void setH1Color(int h1Color) {
            createThemeIfNeeded();
            mTheme.setH1Color(h1Color);
        }

        public void setH2Color(int h2Color) {
            createThemeIfNeeded();
            mTheme.setH2Color(h2Color);
        }

        public void setH3Color(int h3Color) {
            createThemeIfNeeded();
            mTheme.setH3Color(h3Color);
        }

        public void setT1Color(int t1Color) {
            createThemeIfNeeded();
            mTheme.setT1Color(t1Color);
        }

        /**
         * Hands over the current instance and clears the field, so the next setter starts a fresh
         * Theme; calling create with no setters first yields an all-zero theme.
         */
        public Theme create() {
            createThemeIfNeeded();
            Theme theme = mTheme;
            mTheme = null;
            return theme;
        }

        private void createThemeIfNeeded() {
            if (mTheme == null) {
                mTheme = new Theme();
            }
        }
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven ints in a fixed order that Theme(Parcel) reads back in the same order; changing
        // one side without the other shifts every later color.
        dest.writeInt(mC1Color);
        dest.writeInt(mC2Color);
        dest.writeInt(mH1Color);
        dest.writeInt(mH2Color);
        dest.writeInt(mH3Color);
        dest.writeInt(mT1Color);
        dest.writeInt(mDecorationColor);
    }

    protected Theme(Parcel in) {
        mC1Color = in.readInt();
        mC2Color = in.readInt();
        mH1Color = in.readInt();
        mH2Color = in.readInt();
        mH3Color = in.readInt();
        mT1Color = in.readInt();
        // The decoration color is taken from the parcel as written, not recomputed from C1.
        mDecorationColor = in.readInt();
    }
}
