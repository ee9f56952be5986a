/*
 * Shows a premium badge: an icon tinted with the theme's H1 color over an arc-shaped white
 * background. It is visible only when the content is premium and GONE otherwise. Each constructor
 * reads the arc angles in init and then calls update. The public setPremiumContent overloads
 * resolve a Theme, store the color and content, and call update again. While the view is attached,
 * a receiver registered through PremiumProvider calls update on each broadcast, so the locked or
 * unlocked icon follows purchase changes.
 */
package fr.m6.m6replay.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.model.PremiumContent;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.provider.PremiumProvider;

public class PremiumIndicator extends ImageView {
    private static final int INDICATOR_NONE = 0;
    private static final int INDICATOR_CUSTOM_UNLOCKED = 2;

    private PremiumContent mPremiumContent;
    /**
     * A non-NONE indicator shows the badge even without premium content. setPremiumContent resets
     * it to NONE and setIndicator clears the content, so only one of the two drives update at a
     * time.
     */
    private int mIndicator = INDICATOR_NONE;
    private ShapeDrawable mBackgroundDrawable;
    private int mColor;

    public PremiumIndicator(Context context) {
        super(context);

        init(context, null, 0);
        update();
    }

    public PremiumIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
        update();
    }

    public PremiumIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
        update();
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        float startAngle = 0;
        float sweepAngle = 360;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PremiumIndicator, 0, 0);
            try {
                startAngle = a.getFloat(R.styleable.PremiumIndicator_background_start_angle, 0);
                sweepAngle = a.getFloat(R.styleable.PremiumIndicator_background_sweep_angle, 360);
            } finally {
                a.recycle();
            }
        }

        // A sweep of 0 leaves mBackgroundDrawable null, so update sets a null background and the
        // badge shows the icon alone. The defaults of 0 and 360 draw a full white circle.
        if (sweepAngle != 0) {
            mBackgroundDrawable = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
            mBackgroundDrawable.getPaint().setColor(Color.WHITE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the unregister call in onDetachedFromWindow, so the receiver is registered
        // only while the view is attached.
        PremiumProvider.registerBroadcastReceiver(getContext(), mPurchasesChangedBroadcastReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PremiumProvider.unregisterBroadcastReceiver(getContext(), mPurchasesChangedBroadcastReceiver);
    }

    public void setPremiumContent(Service service) {
        // The Service itself is passed as the PremiumContent, so its own premium and purchase
        // state decides the icon.
        setPremiumContent(service, service);
    }

    public void setPremiumContent(Service service, PremiumContent premiumContent) {
        setPremiumContent(Service.getTheme(service), premiumContent);
    }

    public void setPremiumContent(Theme theme, PremiumContent premiumContent) {
        setColor(getColor(theme));
        setPremiumContent(premiumContent);

        update();
    }

    private BroadcastReceiver mPurchasesChangedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    private void setPremiumContent(PremiumContent premiumContent) {
        mPremiumContent = premiumContent;
        mIndicator = INDICATOR_NONE;
    }

    private void setIndicator(int indicator) {
        mPremiumContent = null;
        mIndicator = indicator;
    }

    private void setColor(int color) {
        mColor = color;
    }

    private int getColor(Theme theme) {
        return theme.getH1Color();
    }

    private void update() {
        if ((mPremiumContent != null && mPremiumContent.isPremium())
                || mIndicator != INDICATOR_NONE) {
            // Set background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The color filter applied below tints only the image, so this background keeps
                // its white paint.
                setBackground(mBackgroundDrawable);
            } else {
                //noinspection deprecation
                setBackgroundDrawable(mBackgroundDrawable);
            }

            // Set image resource
            boolean clipped = (mPremiumContent != null && mPremiumContent.isPurchased())
                    || mIndicator == INDICATOR_CUSTOM_UNLOCKED;

            final int identifier;

            // Example: premium content that is purchased gets the unlocked icon, and premium
            // content not yet purchased gets the locked one.
            if (clipped) {
                identifier = R.drawable.ico_premium_unlocked;
            } else {
                identifier = R.drawable.ico_premium_locked;
            }

            setImageResource(identifier);

            // Set color
            setColorFilter(mColor, PorterDuff.Mode.SRC_IN);

            setVisibility(VISIBLE);
        } else {
            // Non-premium or null content with no indicator hides the view without taking layout
            // space.
            setVisibility(GONE);
        }
    }
}
