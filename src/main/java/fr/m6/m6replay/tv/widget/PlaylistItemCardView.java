/*
 * Leanback card showing a main image, a title, an info area and a progress bar whose pixel width
 * and color the caller sets. setMainImage shows or hides the image and fades it in; the fade runs
 * only while the card is attached, and onAttachedToWindow restarts a fade left pending at alpha 0.
 * Focus puts a white-tinted foreground over the card and losing focus clears it. The image, title
 * and info-area setters do nothing when the layout lacks those views.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class PlaylistItemCardView extends BaseCardView {

    private ImageView mImageView;
    private TextView mTitleView;
    private View mInfoArea;
    private View mProgress;

    private boolean mAttachedToWindow;
    private Drawable mForegroundDrawable;

    public PlaylistItemCardView(Context context) {
        this(context, null);
    }

    public PlaylistItemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public PlaylistItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Two-argument inflate with a non-null root attaches the layout to this card and returns
        // the card.
        View rootView = LayoutInflater.from(context).inflate(fr.m6.m6replay.tv.R.layout.playlist_item_card,
                this);

        mImageView = (ImageView) rootView.findViewById(fr.m6.m6replay.tv.R.id.main_image);
        mTitleView = (TextView) rootView.findViewById(fr.m6.m6replay.tv.R.id.title_text);
        mInfoArea = rootView.findViewById(fr.m6.m6replay.tv.R.id.info_field);
        mProgress = rootView.findViewById(fr.m6.m6replay.tv.R.id.progress);

        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(),
                fr.m6.m6replay.tv.R.drawable.item_foreground, null);
    }

    public final ImageView getMainImageView() {
        return mImageView;
    }

    public void setMainImage(Drawable drawable) {
        setMainImage(drawable, true);
    }

    /**
     * A null drawable cancels any fade, restores full opacity and hides the view; otherwise the
     * view is shown and either faded in or set to full opacity at once.
     */
    public void setMainImage(Drawable drawable, boolean fade) {
        if (mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(drawable);
        if (drawable == null) {
            mImageView.animate().cancel();
            mImageView.setAlpha(1f);
            mImageView.setVisibility(INVISIBLE);
        } else {
            mImageView.setVisibility(VISIBLE);
            if (fade) {
                fadeIn();
            } else {
                mImageView.animate().cancel();
                mImageView.setAlpha(1f);
            }
        }
    }

    /**
     * Sets the image's pixel size on its existing layout params and reapplies them to request a
     * new layout.
     */
    public void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;

        mImageView.setLayoutParams(lp);
    }

    /**
     * Returns null when the layout has no info area.
     */
    public Drawable getInfoAreaBackground() {
        if (mInfoArea != null) {
            return mInfoArea.getBackground();
        }

        return null;
    }

    public void setInfoAreaBackground(Drawable drawable) {
        if (mInfoArea != null) {
            mInfoArea.setBackground(drawable);
        }
    }

    public void setInfoAreaBackgroundColor(@ColorInt int color) {
        if (mInfoArea != null) {
            mInfoArea.setBackgroundColor(color);
        }
    }

    public void setTitleText(CharSequence text) {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(text);
    }

    public CharSequence getTitleText() {
        if (mTitleView == null) {
            return null;
        }
        return mTitleView.getText();
    }

    /**
     * Starts from alpha 0; while detached no animation starts and onAttachedToWindow picks it up
     * later.
     */
    private void fadeIn() {
        mImageView.setAlpha(0f);
        if (mAttachedToWindow) {
            mImageView.animate()
                    .alpha(1f)
                    .setDuration(mImageView.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
        }
    }

    public void setProgressColor(int color) {
        mProgress.setBackgroundColor(color);
    }

    /**
     * The width goes straight into the layout params in pixels, so 0 gives an empty bar and the
     * MATCH_PARENT or WRAP_CONTENT constants pass through unchanged.
     */
    public void setProgress(int width) {
        ViewGroup.LayoutParams lp = mProgress.getLayoutParams();
        lp.width = width;

        mProgress.setLayoutParams(lp);
    }

    @Override
    public void setSelected(boolean selected) {
        // The foreground drawable is multiplied with white and shown only while the card is
        // focused.
        if (selected) {
            if (mForegroundDrawable != null) {
                mForegroundDrawable.setColorFilter(
                        ResourcesCompat.getColor(getResources(), fr.m6.m6replay.tv.R.color.white, null),
                        PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }
        super.setSelected(selected);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // we must make sure a fade in issued before this point gets completed
        if (mImageView.getAlpha() == 0f) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttachedToWindow = false;
        // Detaching cancels a running fade and restores full opacity so the image is never left
        // transparent.
        mImageView.animate().cancel();
        mImageView.setAlpha(1f);
        super.onDetachedFromWindow();
    }

}
