/*
 * Shows a logo drawable chosen by the logoSize attribute and passes a start and an end color to
 * it. init reads both colors (white by default) and the size, asks the HeaderLogoHandler singleton
 * for a HeaderLogo, shows its drawable, then applies the colors. The color setters and getters are
 * marked @Keep so code shrinking retains them for access by name.
 */
package fr.m6.m6replay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.m6.m6replay.drawable.HeaderLogo;
import fr.m6.m6replay.drawable.HeaderLogoHandler;
import fr.m6.m6replay.drawable.HeaderLogoType;
import fr.m6.m6replay.lib.R;

/**
 * A {@link android.widget.ImageView} drawing the application logo, with extra
 * colorization capabilities.
 */
public class HeaderLogoImageView extends ImageView {

    /**
     * May be null when the handler returns no logo; the color setters then only store their
     * values.
     */
    private HeaderLogo mHeaderLogo;
    private int mStartColor;
    private int mEndColor;

    public HeaderLogoImageView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderLogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeaderLogoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderLogoImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int startColor = Color.WHITE;
        int endColor = Color.WHITE;
        // An absent attribute leaves 0, which maps to TYPE_SMALL.
        int logoSize = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderLogoImageView, 0, 0);
            try {
                startColor = a.getColor(R.styleable.HeaderLogoImageView_startColor, Color.WHITE);
                endColor = a.getColor(R.styleable.HeaderLogoImageView_endColor, Color.WHITE);
                logoSize = a.getInt(R.styleable.HeaderLogoImageView_logoSize, 0);
            } finally {
                a.recycle();
            }
        }

        // If the handler returns null, no drawable is set here.
        mHeaderLogo = HeaderLogoHandler.INSTANCE.createHeaderLogo(getContext(), mapViewTypeToHeaderLogoType(logoSize));
        if (mHeaderLogo != null) {
            setImageDrawable(mHeaderLogo.getDrawable());
        }

        // Colors are applied after the logo is created, so the values reach the drawable as well
        // as the fields.
        setStartColor(startColor);
        setEndColor(endColor);
    }

    @Keep
    public void setStartColor(int startColor) {
        // The value is stored even without a logo, so getStartColor still reports it.
        mStartColor = startColor;
        if (mHeaderLogo != null) {
            mHeaderLogo.setStartColor(startColor);
        }
    }

    @Keep
    public void setEndColor(int endColor) {
        // Same rule as setStartColor: the value is always stored, and it is forwarded only when a
        // logo exists.
        mEndColor = endColor;
        if (mHeaderLogo != null) {
            mHeaderLogo.setEndColor(endColor);
        }
    }

    @Keep
    public int getStartColor() {
        return mStartColor;
    }

    @Keep
    public int getEndColor() {
        return mEndColor;
    }

    /**
     * Even values 0 to 6 are the plain sizes and each following odd value is its light variant;
     * any value outside 0 to 7 falls back to HeaderLogoType's default type.
     */
    private HeaderLogoType mapViewTypeToHeaderLogoType(int logoType) {
        switch (logoType) {
            case 0:
                return HeaderLogoType.TYPE_SMALL;
            case 1:
                return HeaderLogoType.TYPE_SMALL_LIGHT;
            case 2:
                return HeaderLogoType.TYPE_MEDIUM;
            case 3:
                return HeaderLogoType.TYPE_MEDIUM_LIGHT;
            case 4:
                return HeaderLogoType.TYPE_LARGE;
            case 5:
                return HeaderLogoType.TYPE_LARGE_LIGHT;
            case 6:
                return HeaderLogoType.TYPE_XLARGE;
            case 7:
                return HeaderLogoType.TYPE_XLARGE_LIGHT;
        }
        return HeaderLogoType.Companion.getDefaultType();
    }
}
