/*
 * Leanback card that shows an interest's vignette image and title, plus an overlay layer whose
 * visible child follows a small state machine driven by focus. Callers set the interest with
 * setInterest and then call display to fill the title and image. The overlay type is set with
 * setOverlay and then rewritten by setSelected as the card gains or loses selection.
 * setPendingAdded decides which overlay a selected add-interest card shows, and the attach and
 * detach callbacks handle a fade-in of the main image.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.BaseCardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.account.Interest;

public class InterestCardView extends BaseCardView {
    /**
     * Overlay types. For the three visible ones the value is also the child index passed to the
     * overlay ViewAnimator, so the layout's child order has to match these numbers.
     */
    public static final int NO_OVERLAY = 0;
    public static final int OVERLAY_ADD_INTEREST = 1;
    public static final int OVERLAY_CANCEL_ACTION = 2;
    public static final int OVERLAY_REMOVE_INTEREST = 3;
    public static final int OVERLAY_INTEREST_ADDED = 4;

    private ImageView mMainImageView;
    private TextView mTitleView;
    private ViewAnimator mOverlaySwitcher;

    /**
     * Last type passed to setOverlay; setSelected reads it to choose the next overlay.
     */
    private int mOverlayType;
    private Interest mInterest;

    private int mImageWidth;
    private int mImageHeight;

    /**
     * When true, a selected card in the add-interest state keeps the add-interest overlay instead
     * of switching to the cancel overlay.
     */
    private boolean mPendingAdded;

    /**
     * Kept by the attach callbacks so fadeIn only starts an animation on an attached view.
     */
    private boolean mAttachedToWindow;
    private boolean mHasDividerBelow;

    public InterestCardView(Context context) {
        this(context, null);
    }

    public InterestCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public InterestCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(fr.m6.m6replay.tv.R.layout.interest_card, this, true);

        mMainImageView = (ImageView) findViewById(fr.m6.m6replay.tv.R.id.main_image);
        mTitleView = (TextView) findViewById(fr.m6.m6replay.tv.R.id.title_text);
        mOverlaySwitcher = (ViewAnimator) findViewById(fr.m6.m6replay.tv.R.id.overlay);

        // A fixed 170x96 dp image size is converted to pixels and truncated, so at density 2.0 it
        // gives 340x192 px; display applies it.
        mImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170f, context.getResources().getDisplayMetrics());
        mImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, context.getResources().getDisplayMetrics());
    }

    public void display() {
        // Without an interest nothing is drawn, so setInterest must be called before display.
        if (mInterest == null) {
            return;
        }
        setTitleText(mInterest.getTitle());
        setMainImageView();
        setMainImageDimensions(mImageWidth, mImageHeight);
    }

    private void setMainImageView() {
        if (mMainImageView == null) {
            return;
        }
        Image image = mInterest.getImage(Image.Role.VIGNETTE);
        if (image != null) {
            // fit() makes Picasso wait for the view's measured size and resize the image to it.
            Picasso.with(getContext())
                    .load(ImageUri.key(image.getKey()).fit(ImageUri.Fit.MAX).toString())
                    .fit()
                    .into(mMainImageView);
        } else {
            // With no vignette, the pending Picasso load is cancelled so an earlier request cannot
            // fill a reused view later, and then the image is cleared.
            Picasso.with(getContext()).cancelRequest(mMainImageView);
            mMainImageView.setImageBitmap(null);
        }
    }

    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mMainImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mMainImageView.setLayoutParams(lp);
    }

    private void setTitleText(CharSequence text) {
        if (mTitleView != null) {
            mTitleView.setText(text);
        }
    }

    private void fadeIn() {
        // Alpha is zeroed even when the view is detached; onAttachedToWindow then sees alpha 0 and
        // starts the fade.
        mMainImageView.setAlpha(0f);
        if (mAttachedToWindow) {
            mMainImageView.animate()
                    .alpha(1f)
                    .setDuration(mMainImageView.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        if (mMainImageView.getAlpha() == 0.0f) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        // Any running fade is cancelled and alpha is set back to full, so a detached view is not
        // left partly transparent.
        mMainImageView.animate().cancel();
        mMainImageView.setAlpha(1.0f);
        super.onDetachedFromWindow();
    }

    public void setHasDividerBelow(boolean hasDividerBelow) {
        mHasDividerBelow = hasDividerBelow;
    }

    public boolean hasDividerBelow() {
        return mHasDividerBelow;
    }

    public Interest getInterest() {
        return mInterest;
    }

    public void setInterest(Interest interest) {
        mInterest = interest;
    }

    public void setOverlay(int overlayType) {
        mOverlayType = overlayType;

        // NO_OVERLAY and OVERLAY_INTEREST_ADDED both hide the switcher and differ only in how
        // setSelected treats them. Values outside 0 to 4 change only the stored type.
        switch (mOverlayType) {
            case NO_OVERLAY:
            case OVERLAY_INTEREST_ADDED:
                mOverlaySwitcher.setVisibility(View.INVISIBLE);
                break;
            case OVERLAY_ADD_INTEREST:
            case OVERLAY_CANCEL_ACTION:
            case OVERLAY_REMOVE_INTEREST:
                mOverlaySwitcher.setVisibility(View.VISIBLE);
                mOverlaySwitcher.setDisplayedChild(mOverlayType);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // On selection, an add-interest card shows cancel unless an add is pending, and an added
        // card clears to NO_OVERLAY. On deselection, cancel turns back into add-interest and
        // NO_OVERLAY becomes INTEREST_ADDED. For example, ADD_INTEREST with mPendingAdded false
        // becomes CANCEL_ACTION on focus and ADD_INTEREST again on blur.
        if (selected) {
            switch (mOverlayType) {
                case OVERLAY_ADD_INTEREST:
                    if (mPendingAdded) {
                        setOverlay(OVERLAY_ADD_INTEREST);
                    } else {
                        setOverlay(OVERLAY_CANCEL_ACTION);
                    }
                    break;
                case OVERLAY_INTEREST_ADDED:
                    setOverlay(NO_OVERLAY);
                    break;
            }
        } else {
            switch (mOverlayType) {
                case OVERLAY_CANCEL_ACTION:
                    setOverlay(OVERLAY_ADD_INTEREST);
                    break;
                case NO_OVERLAY:
                    setOverlay(OVERLAY_INTEREST_ADDED);
                    break;
            }
        }
    }

    public void setPendingAdded(boolean pendingAdded) {
        mPendingAdded = pendingAdded;
    }
}
