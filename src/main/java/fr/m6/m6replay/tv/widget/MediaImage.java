/*
 * Item image for a replay media: it supplies the image URL, image views and service to the
 * AbstractItemImage base class, and draws a content rating logo, a duration label and a play-state
 * overlay on top. setMedia, setPlaying and setPlayable mostly just store state. The
 * configureImageOverlay hook works out a play mode from that state and the media, and
 * displayPlayModeOverlay then shows the matching overlay text, resume progress drawable and
 * duration. The resume progress is animated from its previous value when the same media is shown
 * again. setSelected switches the service logo variant and the visibility of the overlay icon.
 */
package fr.m6.m6replay.tv.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.drawable.ResumePlaybackDrawable;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class MediaImage extends AbstractItemImage {
    private ImageView mMainImageView;
    private ImageView mCsaBigLogoImageView;
    private ImageView mCsaLogoImageView;
    private RelativeLayout mOverlayContainer;
    private ImageView mOverlayImageView;
    private TextView mOverlayTextView;
    private ImageView mServiceLogoImageView;
    private TextView mDurationTextView;

    /**
     * Set into the overlay image view once in init; the resume overlay and the animator both drive
     * its progress value.
     */
    private ResumePlaybackDrawable mResumePlaybackDrawable;
    private ObjectAnimator mResumePlaybackAnimator;

    private Media mMedia;
    /**
     * Media last rendered by displayPlayModeOverlay; animateResumePlayback compares against it to
     * decide whether the progress animation restarts from 0.
     */
    private Media mDisplayedMedia;
    private int mPlayMode;
    private boolean mIsPlayable;
    private boolean mIsPlaying;

    public MediaImage(Context context) {
        super(context);
        init();
    }

    public MediaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.media_image, this, true);

        mMainImageView = (ImageView) findViewById(R.id.main_image);
        mCsaBigLogoImageView = (ImageView) findViewById(R.id.csa_big_logo);
        mCsaLogoImageView = (ImageView) findViewById(R.id.csa_logo);
        mOverlayContainer = (RelativeLayout) findViewById(R.id.media_overlay);
        mOverlayImageView = (ImageView) findViewById(R.id.media_overlay_image);
        mOverlayTextView = (TextView) findViewById(R.id.media_overlay_text);
        mServiceLogoImageView = (ImageView) findViewById(R.id.service_logo);
        mDurationTextView = (TextView) findViewById(R.id.duration);

        mResumePlaybackDrawable = new ResumePlaybackDrawable(getContext());
        mOverlayImageView.setImageDrawable(mResumePlaybackDrawable);

        // The base init runs only after the child views and the drawable here are assigned.
        super.init();
    }

    @Override
    protected void configureImageOverlay() {
        if (mMedia == null) {
            return;
        }

        // Time-constrained ratings show the large logo over a translucent band (alpha 200 of 255)
        // and hide the small logo. Otherwise the small logo shows the rating's icon when it has
        // one.
        if (shouldShowCsaConstraintLogo()) {
            mCsaBigLogoImageView.setVisibility(View.VISIBLE);
            mCsaBigLogoImageView.setBackgroundColor(ColorUtils.setAlphaComponent(Theme.DEFAULT_H3_COLOR, 200));
            mCsaLogoImageView.setVisibility(View.GONE);
        } else {
            mCsaBigLogoImageView.setVisibility(View.GONE);
            String csaIcon = mMedia != null ? mMedia.getRating().getIconPath() : null;
            if (csaIcon != null) {
                mCsaLogoImageView.setImageDrawable(new BundleDrawable.Builder(getContext()).path(csaIcon).create());
                mCsaLogoImageView.setVisibility(View.VISIBLE);
            } else {
                mCsaLogoImageView.setVisibility(View.GONE);
            }
        }

        // Play modes: 0 available, 1 playing, 2 completed, 3 resuming
        if (mIsPlaying) {
            mPlayMode = 1;
        } else if (mMedia.shouldResumePlayback()) {
            mPlayMode = 3;
        } else if (mMedia.isPlaybackCompleted()) {
            mPlayMode = 2;
        } else {
            mPlayMode = 0;
        }

        // Any running progress animation is cancelled before the new mode may start another one.
        cancelResumePlaybackAnimator();
        displayPlayModeOverlay();
    }

    private void displayPlayModeOverlay() {
        if (mMedia == null) {
            return;
        }

        // The full duration is the default label; only resume mode replaces it.
        String duration = TimeUtils.formatDuration(getContext(), mMedia.getDuration());

        switch (mPlayMode) {
            case 0:
            case 1:
                hideDefaultOverlay();
                break;
            case 2:
                showDefaultOverlay(R.string.media_playbackCompleted_text);
                break;
            case 3:
                // Remaining time is the duration minus the resume position, formatted as
                // milliseconds. For example, a 3,600,000 ms media resumed at 900,000 ms shows
                // 2,700,000 ms, which is 45 minutes, remaining.
                duration = getContext().getResources().getString(R.string.media_playbackRemaining_text,
                        TimeUtils.formatDuration(getContext(), mMedia.getDuration() - mMedia.getPlaybackResumePosition(), TimeUnit.MILLISECONDS));
                // The percentage becomes the fraction the drawable uses, so 40 gives 0.4.
                float progress = mMedia.getPlaybackPercentage() / 100f;

                animateResumePlayback(progress);

                showDefaultOverlay(R.string.media_playbackResume_text, progress);
                mOverlayImageView.setVisibility(View.VISIBLE);
                break;
            default:
                hideDefaultOverlay();
        }


        setTextViewDuration(duration);

        // Recorded last, so the next render's animateResumePlayback compares against this media.
        mDisplayedMedia = mMedia;
    }

    private boolean shouldShowCsaConstraintLogo() {
        return M6ContentRatingManager.getInstance().isTimeConstrained(mMedia != null ? mMedia.getRating() : null);
    }

    public int getDefaultBackgroundOverlayColor() {
        return ColorUtils.setAlphaComponent(Theme.DEFAULT_H3_COLOR, 200);
    }

    public void showDefaultOverlay(int resId) {
        showDefaultOverlay(resId, getDefaultBackgroundOverlayColor(), 0);
    }

    public void showDefaultOverlay(int resId, int backgroundColor) {
        showDefaultOverlay(resId, backgroundColor, 0);
    }

    public void showDefaultOverlay(int resId, float progress) {
        showDefaultOverlay(resId, getDefaultBackgroundOverlayColor(), progress);
    }

    public void showDefaultOverlay(int resId, int backgroundColor, float progress) {
        mOverlayContainer.setVisibility(View.VISIBLE);
        mOverlayContainer.setBackgroundColor(backgroundColor);
        mOverlayTextView.setText(resId);
        // The text view is only ever made visible here. Hiding is left to hideDefaultOverlay, so
        // an empty string keeps whatever visibility it had before.
        if (!TextUtils.isEmpty(mOverlayTextView.getText())) {
            mOverlayTextView.setVisibility(View.VISIBLE);
        }
        mResumePlaybackDrawable.setProgress(progress);
    }

    public void hideDefaultOverlay() {
        // The background is cleared rather than the container being hidden, and the drawable
        // progress is reset to 0.
        mOverlayContainer.setBackground(null);
        mOverlayTextView.setText(null);
        mOverlayTextView.setVisibility(View.GONE);
        mOverlayImageView.setVisibility(View.GONE);
        mResumePlaybackDrawable.setProgress(0);
    }

    private void animateResumePlayback(float progress) {
        boolean isSameMedia = mMedia != null && mMedia.equals(mDisplayedMedia);
        // For the same media as the last render, the animation starts from the drawable's current
        // progress; a different media starts from 0. It runs for 1000 ms.
        mResumePlaybackAnimator = ObjectAnimator.ofFloat(mResumePlaybackDrawable, ResumePlaybackDrawable.PROGRESS_PROPERTY, isSameMedia ? mResumePlaybackDrawable.getProgress() : 0, progress)
                .setDuration(1000);
        mResumePlaybackAnimator.start();
    }

    private void cancelResumePlaybackAnimator() {
        if (mResumePlaybackAnimator != null) {
            mResumePlaybackAnimator.cancel();
            mResumePlaybackAnimator = null;
        }
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    @Override
    protected String getImageUrl() {
        if (mMedia == null) {
            return null;
        }

        String imageUrl = null;
        // Falls back to the program's main image when the media has none, and returns null when
        // neither exists. The URL asks for a width of 300 with the MAX fit.
        Image image = mMedia.getMainImage();

        if (image == null && mMedia.getProgram() != null) {
            image = mMedia.getProgram().getMainImage();
        }

        if (image != null) {
            imageUrl = ImageUri.key(image.getKey()).width(300).fit(ImageUri.Fit.MAX).toString();
        }

        return imageUrl;
    }

    @Override
    protected ImageView getMainImageView() {
        return mMainImageView;
    }

    @Override
    protected ImageView getServiceLogoImageView() {
        return mServiceLogoImageView;
    }

    @Override
    protected Service getService() {
        return mMedia != null ? mMedia.getService() : null;
    }

    protected void setPlaying(boolean playing) {
        mIsPlaying = playing;
        // Playing shows the playing overlay at once with the player resume background colour;
        // passing false changes no views here.
        if (mIsPlaying) {
            showDefaultOverlay(R.string.program_mediaPlaying_text, ResourcesCompat.getColor(getResources(), R.color.player_resume_playback_background, null));
        }
    }

    public void setPlayable(boolean playable) {
        mIsPlayable = playable;
    }

    public void setTextViewDuration(String duration) {
        // Null or empty text hides the label; any other text shows it on a translucent band.
        if (TextUtils.isEmpty(duration)) {
            mDurationTextView.setVisibility(View.GONE);
        } else {
            mDurationTextView.setText(duration);
            mDurationTextView.setBackgroundColor(ColorUtils.setAlphaComponent(Theme.DEFAULT_C2_COLOR, 200));
            mDurationTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // When selected and not playing, the overlay icon shows only if the media is playable.
        // When unselected, the icon is hidden unless the media should resume, so the resume
        // progress stays visible.
        if (selected) {
            if (!mIsPlaying) {
                mOverlayImageView.setVisibility(mIsPlayable ? View.VISIBLE : View.GONE);
            }
        } else if (mMedia != null && !mMedia.shouldResumePlayback()) {
            mOverlayImageView.setVisibility(View.GONE);
        }
        if (mMedia != null) {
            // The service logo switches to the small-logo variant for the current selection state;
            // a media with no service gets a null path.
            setServiceLogo(new BundleDrawable.Builder(getContext())
                    .path(mMedia.getService() != null ? Service.getLogoSmallPath(mMedia.getService(), selected) : null)
                    .create(), selected);
        }
    }
}
