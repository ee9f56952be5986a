/*
 * Leanback card that shows a program as a tall image with its uppercased title, a content count
 * line, an optional service logo and, for cards in a selection, either a bolded suggestion
 * sentence or a count of recent media. Callers set the program and, if needed, the selection and
 * selection flag, then call display, which picks colors, fills the text, resolves the service and
 * starts the image load through Picasso. setSelected later swaps the foreground tint and rebuilds
 * the logo in its selected variant, and unbind runs when the card is reused. Whether the card is
 * attached decides when the image fade-in animation can run.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.m6.m6replay.drawable.BundleDrawable;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.TimeProvider;
import fr.m6.m6replay.tv.model.Selection;

import java.util.Calendar;
import java.util.List;

public class MediaItemTotemCardView extends BaseCardView {
    private Program mProgram;
    private Selection mSelection;
    private Service mService;
    /**
     * Logo drawable rebuilt on each image display and each focus change from the service's small
     * logo path; cleared by unbind.
     */
    private BundleDrawable mLogoDrawable;
    /**
     * Whether display asked for the service logo; setLogoImage hides the logo when this is false
     * even if a service is known.
     */
    private boolean mShowLogo;

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; fadeIn starts the alpha animation
     * only while this is true.
     */
    private boolean mIsAttachedToWindow;

    private ImageView mMainImageView;
    private View mInfoArea;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mServiceLogoImageView;
    private TextView mSuggestionTitleTextView;
    private TextView mNewContentCountTextView;
    /**
     * Text colors captured from the inflated layout so display can restore them after a selection
     * card forced white text.
     */
    private ColorStateList mDefaultTitleColors;
    private ColorStateList mDefaultContentColors;
    /**
     * Set by setIsSelection and read only by setSelected to pick the focus tint; separate from
     * mSelection, which drives the background and bottom labels.
     */
    private boolean mIsSelectionProgram;
    /**
     * True when the program has no totem image and the placeholder is shown; setLogoImage keeps
     * the logo hidden in that case.
     */
    private boolean mIsPlaceHolder;
    private Drawable mForegroundDrawable;
    private int mImageWidth;
    private int mImageHeight;


    public MediaItemTotemCardView(Context context) {
        this(context, null);
    }

    public MediaItemTotemCardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public MediaItemTotemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the layout's views become children of this card and rootView is
        // the card itself.
        View rootView = LayoutInflater.from(context).inflate(fr.m6.m6replay.tv.R.layout.totem_card_view, this, true);

        mMainImageView = (ImageView) rootView.findViewById(fr.m6.m6replay.tv.R.id.main_image);
        mInfoArea = rootView.findViewById(fr.m6.m6replay.tv.R.id.info_field);
        mTitleTextView = (TextView) rootView.findViewById(fr.m6.m6replay.tv.R.id.title_text);
        mContentTextView = (TextView) rootView.findViewById(fr.m6.m6replay.tv.R.id.content_text);
        mServiceLogoImageView = (ImageView) rootView.findViewById(fr.m6.m6replay.tv.R.id.service_logo);
        mSuggestionTitleTextView = (TextView) rootView.findViewById(fr.m6.m6replay.tv.R.id.suggestion_title);
        mNewContentCountTextView = (TextView) rootView.findViewById(fr.m6.m6replay.tv.R.id.new_content_count);
        mDefaultTitleColors = mTitleTextView.getTextColors();
        mDefaultContentColors = mContentTextView.getTextColors();

        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(),
                fr.m6.m6replay.tv.R.drawable.item_foreground, null);

        // Only the info area background is read from the leanback image card style, and the typed
        // array is recycled even if reading throws.
        if (mInfoArea != null) {
            TypedArray card_root =
                    context.obtainStyledAttributes(attrs, R.styleable.lbImageCardView, defStyle, 0);
            try {
                setInfoAreaBackground(card_root.getDrawable(R.styleable.lbImageCardView_infoAreaBackground));
            } finally {
                card_root.recycle();
            }
        }

        // The image starts hidden and becomes visible only once display sets an image or a
        // placeholder.
        mMainImageView.setVisibility(INVISIBLE);
        // Dimensions are required to download image
        mImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getResources().getDisplayMetrics());
        mImageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 366, getResources().getDisplayMetrics());
    }

    /**
     * Reads mProgram without a null check, so setProgram must come first; setSelection, if used,
     * must also come before it because it decides colors and which bottom label appears. Each call
     * reapplies colors, title, image and labels, so a recycled card keeps little from its previous
     * program.
     */
    public void display(boolean showServiceLogo) {
        mShowLogo = showServiceLogo;
        setMainImageDimensions(mImageWidth, mImageHeight);

        // A selection card gets white text on the selection blue background; any other card gets
        // the layout's own text colors on white.
        if (mSelection != null) {
            mTitleTextView.setTextColor(Color.WHITE);
            mContentTextView.setTextColor(Color.WHITE);
            setBackgroundColor(ResourcesCompat.getColor(getResources(), fr.m6.m6replay.tv.R.color.program_selection_blue, null));
        } else {
            mTitleTextView.setTextColor(mDefaultTitleColors);
            mContentTextView.setTextColor(mDefaultContentColors);
            setBackgroundColor(Color.WHITE);
        }

        setTitleText(mProgram.getTitle().toUpperCase());
        shouldShowExtra();

        // A broadcast's service wins over the program's own; mService must be resolved here,
        // before setMainImageView, because the logo path is built from it.
        Program.Extra.Broadcast broadcast = mProgram.getBroadcast();
        if (broadcast != null) {
            mService = broadcast.getService();
        } else {
            mService = mProgram.getService();
        }

        // The placeholder comes from the resolved service and shows while the TOTEM image loads,
        // or instead of it when the program has none.
        setMainImageView(Service.getPlaceHolder(getContext(), mService),
                mProgram.getImages().get(Image.Role.TOTEM));

        // Selection cards show either the suggestion sentence or the recent media count, never
        // both; other cards hide both labels.
        if (mSelection != null) {
            if (shouldShowSuggestion()) {
                showSuggestion();
            } else {
                showNewContent();
            }
        } else {
            mSuggestionTitleTextView.setVisibility(GONE);
            mNewContentCountTextView.setVisibility(GONE);
        }
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public void setIsSelection(boolean isSelection) {
        mIsSelectionProgram = isSelection;
    }

    public void setSelection(Selection selection) {
        mSelection = selection;
    }

    /**
     * Fills the content line from the first positive count in the order vi, playlist, vc, each
     * through its plural resource: vi 0, playlist 4, vc 10 gives the playlist text with 4. All
     * three zero gives the empty text, no counts clears the line, and a null extra leaves the line
     * as it was.
     */
    private void shouldShowExtra() {
        Program.Extra extra = mProgram.getExtra();

        if (extra != null) {
            if (extra.hasCount()) {
                if (extra.getViCount() > 0) {
                    int viCount = extra.getViCount();
                    setContentText(String.format(getContext().getResources().getQuantityString(fr.m6.m6replay.tv.R.plurals.program_longClipsAmount_text, viCount), viCount));
                } else if (extra.getPlaylistCount() > 0) {
                    int playlistCount = extra.getPlaylistCount();
                    setContentText(String.format(getContext().getResources().getQuantityString(fr.m6.m6replay.tv.R.plurals.program_playlistAmount_text, playlistCount), playlistCount));
                } else if (extra.getVcCount() > 0) {
                    int vcCount = extra.getVcCount();
                    setContentText(String.format(getContext().getResources().getQuantityString(fr.m6.m6replay.tv.R.plurals.program_shortClipsAmount_text, vcCount), vcCount));
                } else {
                    setContentText(getContext().getResources().getString(fr.m6.m6replay.tv.R.string.program_relatedClipsEmpty_text));
                }
            } else {
                setContentText(null);
            }
        }
    }

    /**
     * With an image, the logo is set up and the image is fetched at the card's pixel size; without
     * one, the card enters placeholder mode and hides the logo.
     */
    private void setMainImageView(Drawable placeholderDrawable, final Image image) {

        if (image != null) {
            // Cleared before setLogoImage, which hides the logo while placeholder mode is on.
            mIsPlaceHolder = false;
            mLogoDrawable = new BundleDrawable.Builder(getContext())
                    .path(mService != null ? Service.getLogoSmallPath(mService, false) : null)
                    .create();
            setLogoImage(mLogoDrawable, false);

            // The URL asks for exactly mImageWidth by mImageHeight pixels, scaled, as JPEG at
            // quality 60, matching the size display set on the image view.
            String imageUrl = ImageUri.key(image.getKey())
                    .width(mImageWidth)
                    .height(mImageHeight)
                    .fit(ImageUri.Fit.SCALE)
                    .quality(60)
                    .format(ImageUri.Format.JPEG)
                    .toString();

            // RGB_565 decodes without alpha at two bytes per pixel; the placeholder shows until
            // the download arrives.
            Picasso.with(getContext())
                    .load(imageUrl)
                    .placeholder(placeholderDrawable)
                    .config(Bitmap.Config.RGB_565)
                    .into(mMainImageView);


            mMainImageView.setVisibility(VISIBLE);
        } else {
            mIsPlaceHolder = true;

            mServiceLogoImageView.setVisibility(GONE);
            setPlaceholder(placeholderDrawable);
        }

    }

    public void setPlaceholder(Drawable placeholderDrawable) {
        setPlaceholder(placeholderDrawable, true);
    }

    /**
     * A null drawable cancels any fade, restores full opacity and hides the view, so a later call
     * starts from a known state; a non-null one shows the view either fading in or at full opacity
     * at once.
     */
    public void setPlaceholder(Drawable placeholderDrawable, boolean enableFadeIn) {
        if (mMainImageView == null) {
            return;
        }

        mMainImageView.setImageDrawable(placeholderDrawable);

        if (placeholderDrawable == null) {
            mMainImageView.animate().cancel();
            mMainImageView.setAlpha(1f);
            mMainImageView.setVisibility(INVISIBLE);
        } else {
            mMainImageView.setVisibility(VISIBLE);
            if (enableFadeIn) {
                fadeIn();
            } else {
                mMainImageView.animate().cancel();
                mMainImageView.setAlpha(1f);
            }
        }
    }

    private boolean shouldShowSuggestion() {
        return mSelection.isSuggestion();
    }

    /**
     * Bolds and sets to 17 dip the uppercased title inside the interests description. indexOf is
     * case-sensitive, so the description must contain the title in uppercase for the span range to
     * hold: title NEWS in "Because you watched NEWS" gives a span from 20 to 24.
     */
    private void showSuggestion() {
        mSuggestionTitleTextView.setVisibility(VISIBLE);
        mNewContentCountTextView.setVisibility(GONE);

        String title = mProgram.getTitle().toUpperCase();
        String description = mProgram.buildInterestsDescription(getContext());
        int beginBolding = description.indexOf(title);
        int endBolding = beginBolding + title.length();

        SpannableStringBuilder spannableDescription = new SpannableStringBuilder(description);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(17, true);

        spannableDescription.setSpan(new StyleSpan(Typeface.BOLD), beginBolding, endBolding,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDescription.setSpan(textSizeSpan, beginBolding, endBolding, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSuggestionTitleTextView.setText(spannableDescription);
    }

    /**
     * Counts last medias whose last air date falls within three days before now, compared with the
     * calendar's milliseconds: medias aired 1, 2 and 5 days ago give 2 and the plural label. An
     * empty list or no match hides the label. The program's extra must not be null here.
     */
    private void showNewContent() {
        mSuggestionTitleTextView.setVisibility(GONE);

        List<Media> newContents = mProgram.getExtra().getLastMedias();

        if (!newContents.isEmpty()) {
            int newContentCount = 0;
            Calendar recentlyLimit = TimeProvider.localCalendarNow();
            recentlyLimit.add(Calendar.DAY_OF_MONTH, -3);
            for (Media media : newContents) {
                if (media.getLastAirDate() >= recentlyLimit.getTimeInMillis()) {
                    newContentCount++;
                }
            }
            if (newContentCount > 0) {
                String newContentLabel = String.format(getContext().getResources().getQuantityString(fr.m6.m6replay.tv.R.plurals.program_suggestionsAmount_text, newContentCount), newContentCount);
                mNewContentCountTextView.setText(newContentLabel);
                mNewContentCountTextView.setVisibility(VISIBLE);
            } else {
                mNewContentCountTextView.setVisibility(GONE);
            }
        } else {
            mNewContentCountTextView.setVisibility(GONE);
        }
    }

    /**
     * Writes the size into the image view's existing layout params, then reapplies them so a new
     * layout is requested.
     */
    private void setMainImageDimensions(int width, int height) {
        ViewGroup.LayoutParams lp = mMainImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mMainImageView.setLayoutParams(lp);
    }

    private void setInfoAreaBackground(Drawable drawable) {
        if (mInfoArea != null) {
            mInfoArea.setBackground(drawable);
        }
    }

    private void setTitleText(CharSequence text) {
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextView.setText(text);
    }

    private void setContentText(CharSequence text) {
        if (mContentTextView == null) {
            return;
        }
        mContentTextView.setText(text);
    }

    /**
     * Shows the logo at alpha 255 of 255 when selected and 150 otherwise, and only when a service
     * is known, the card is not in placeholder mode and display asked for the logo.
     */
    private void setLogoImage(Drawable logo, Boolean isSelected) {
        if (mIsPlaceHolder || mService == null) {
            mServiceLogoImageView.setVisibility(GONE);
        } else {
            if (mServiceLogoImageView == null) {
                return;
            }
            if (isSelected) {
                logo.setAlpha(255);
            } else {
                logo.setAlpha(150);
            }
            mServiceLogoImageView.setImageDrawable(logo);
            if (mContentTextView != null && mShowLogo) {
                mServiceLogoImageView.setVisibility(VISIBLE);
            } else {
                mServiceLogoImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Alpha drops to 0 at once; while detached no animation starts, and onAttachedToWindow
     * restarts it because it finds alpha still at 0.
     */
    private void fadeIn() {
        mMainImageView.setAlpha(0f);
        if (mIsAttachedToWindow) {
            mMainImageView.animate()
                    .alpha(1f)
                    .setDuration(mMainImageView.getResources().getInteger(
                            android.R.integer.config_shortAnimTime));
        }
    }

    public void unbind() {
        // Drops the logo reference so the next bind builds its own.
        mLogoDrawable = null;
        // When view is recycled, ensure to cancel request
        Picasso.with(getContext()).cancelRequest(mMainImageView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
        // we must make sure a fade in issued before this point gets completed
        if (mMainImageView.getAlpha() == 0f) {
            fadeIn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and resetting alpha here means a detached card never stays transparent from
        // an interrupted fade.
        mIsAttachedToWindow = false;
        mMainImageView.animate().cancel();
        mMainImageView.setAlpha(1f);
        super.onDetachedFromWindow();
    }

    /**
     * Returning false lets alpha changes on the card draw without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {
        // On focus the shared foreground drawable is tinted by multiplying with the highlight
        // color; losing focus removes the foreground entirely.
        if (selected) {
            if (mForegroundDrawable != null) {
                int highlightColor;
                if (mIsSelectionProgram) {
                    highlightColor = fr.m6.m6replay.tv.R.color.program_selection_blue;
                } else {
                    highlightColor = fr.m6.m6replay.tv.R.color.white;
                }
                mForegroundDrawable.setColorFilter(
                        ResourcesCompat.getColor(getResources(), highlightColor, null),
                        PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }
        // The logo is rebuilt from the selected or unselected small logo path of the service, so
        // each focus change swaps the logo variant as well as its alpha.
        mLogoDrawable = new BundleDrawable.Builder(getContext())
                .path(mService != null ? Service.getLogoSmallPath(mService, selected) : null)
                .create();
        setLogoImage(mLogoDrawable, selected);
        super.setSelected(selected);

    }
}
