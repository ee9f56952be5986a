/*
 * Shows one program as a leanback card. The constructor inflates the card layout into this view,
 * looks up a title text, a subtitle text and a ProgramImage, and loads a foreground drawable.
 * Callers call setProgram and then display: display reads the stored Program to fill both texts,
 * then asks the image to draw. Selection adds or removes a tinted foreground and passes the
 * selected state to the image before the base card handles it.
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

import fr.m6.m6replay.model.replay.Program;

public class ProgramItemCardView extends BaseCardView {

    private TextView mTitleTextView;

    private ProgramImage mProgramImage;

    private Drawable mForegroundDrawable;
    private TextView mContentTextView;
    private Program mProgram;

    public ProgramItemCardView(final Context context) {
        this(context, null);
    }

    public ProgramItemCardView(final Context context, final AttributeSet attrs) {
        // Without an explicit style, the card uses leanback's image card style attribute.
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public ProgramItemCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this view as root with attachToRoot true makes the inflated views children of
        // the card, which the findViewById lookups below depend on.
        LayoutInflater.from(getContext()).inflate(fr.m6.m6replay.tv.R.layout.program_item_card_view, this, true);
        mTitleTextView = (TextView) findViewById(fr.m6.m6replay.tv.R.id.title_text);
        mContentTextView = (TextView) findViewById(fr.m6.m6replay.tv.R.id.subtitle_text);
        mProgramImage = (ProgramImage) findViewById(fr.m6.m6replay.tv.R.id.program_image);

        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(), fr.m6.m6replay.tv.R.drawable.item_foreground, null);
    }

    public void setProgram(final Program program) {
        mProgram = program;
        // The image gets the program at once but draws it only when display() is called.
        mProgramImage.setProgram(program);
    }

    /**
     * setProgram must have been called first, because the title and subtitle steps read mProgram
     * without a null check.
     */
    public void display() {
        setTitleTextView();
        setSubtitleTextView();
        displayImage();
    }

    private void displayImage() {
        if (mProgramImage != null) {
            mProgramImage.display();
        }
    }

    private void setTitleTextView() {
        if (mTitleTextView != null) {
            mTitleTextView.setText(mProgram.getTitle());
        }
    }


    private void setSubtitleTextView() {
        if (mContentTextView != null) {
            String time = getDescription();
            mContentTextView.setText(time);
        }
    }

    private void setImageSelected(final boolean selected) {
        if (mProgramImage != null) {
            mProgramImage.setSelected(selected);
        }
    }

    /**
     * The subtitle is a quantity string built from the program's extra count. Example: a count of
     * 3 picks the plural form for 3 and formats 3 into it.
     */
    private String getDescription() {
        String description = null;
        Program.Extra extra = mProgram.getExtra();
        // A count of zero or less leaves description null, so the subtitle text is cleared.
        if (extra.getViCount() > 0) {
            int count = extra.getViCount();
            description = String.format(getResources().getQuantityString(fr.m6.m6replay.tv.R.plurals.program_longClipsAmount_text, count), count);
        }

        return description;
    }

    @Override
    public void setSelected(final boolean selected) {
        if (selected) {
            if (mForegroundDrawable != null) {
                // The foreground is tinted with white in MULTIPLY mode on each selection and
                // attached only while selected.
                mForegroundDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), fr.m6.m6replay.tv.R.color.white, null), PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }

        // The image is updated before the base class records the new state.
        setImageSelected(selected);
        super.setSelected(selected);
    }
}
