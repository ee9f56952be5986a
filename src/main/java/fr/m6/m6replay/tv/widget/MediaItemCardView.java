/*
 * Leanback card for a replay media that combines a MediaImage, a title line and a premium
 * indicator. Callers pass the media with setMedia, which also hands it to the MediaImage, and then
 * call display to fill in the title, premium indicator and image. Playing, playable and unbind
 * calls go straight through to the MediaImage. Selection tints and attaches a foreground drawable
 * and passes the selection state down to the image.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.widget.PremiumIndicator;

public class MediaItemCardView extends BaseCardView {

    private MediaImage mMediaImage;
    private TextView mTitleTextView;
    private PremiumIndicator mPremiumIndicator;
    private Drawable mForegroundDrawable;

    private Media mMedia;

    public MediaItemCardView(Context context) {
        this(context, null);
    }

    public MediaItemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public MediaItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(fr.m6.m6replay.tv.R.layout.media_item_card_view, this, true);

        mTitleTextView = (TextView) findViewById(fr.m6.m6replay.tv.R.id.title_text);
        mMediaImage = (MediaImage) findViewById(fr.m6.m6replay.tv.R.id.media_image);
        mPremiumIndicator = (PremiumIndicator) findViewById(fr.m6.m6replay.tv.R.id.premium_indicator);

        // Loaded once and reused; setSelected tints and attaches it only while the card is
        // selected.
        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(), fr.m6.m6replay.tv.R.drawable.item_foreground, null);
    }

    public void setMedia(Media media) {
        mMedia = media;

        mMediaImage.setMedia(media);
    }

    /**
     * setMedia with a non-null media must come first, because the title and premium steps
     * dereference it.
     */
    public void display() {
        setTitleTextView();
        setPremiumIndicator();
        displayImage();
    }

    private void displayImage() {
        if (mMediaImage != null) {
            mMediaImage.display();
        }
    }

    private void setTitleTextView() {
        if (mTitleTextView == null) {
            return;
        }
        StringBuilder titleBuilder = new StringBuilder();

        // With a program the title reads as the upper-cased program title, a dash, then the media
        // title; for example, program "News" and media "Part 1" give "NEWS - Part 1". Without a
        // program it is the media title alone.
        if (mMedia.getProgram() != null) {
            titleBuilder.append(mMedia.getProgram().getTitle().toUpperCase()).append(" - ");
        }

        titleBuilder.append(mMedia.getTitle());

        mTitleTextView.setText(titleBuilder.toString());
    }

    private void setImageSelected(boolean selected) {
        if (mMediaImage != null) {
            mMediaImage.setSelected(selected);
        }
    }

    private void setPremiumIndicator() {
        if (mPremiumIndicator != null) {
            mPremiumIndicator.setPremiumContent(mMedia.getService(), mMedia);
        }
    }

    public void setPlaying(boolean isPlaying) {
        mMediaImage.setPlaying(isPlaying);
    }

    public void setPlayable(boolean isPlayable) {
        mMediaImage.setPlayable(isPlayable);
    }

    public void unbind() {
        mMediaImage.unbind();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            if (mForegroundDrawable != null) {
                // MULTIPLY with white leaves the drawable's own colours unchanged.
                mForegroundDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), fr.m6.m6replay.tv.R.color.white, null), PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }

        // The image gets the selection state before the base class applies it to this card.
        setImageSelected(selected);

        super.setSelected(selected);
    }

}
