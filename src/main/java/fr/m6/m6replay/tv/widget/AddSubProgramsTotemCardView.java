/*
 * A Leanback card that shows a single title for an AddSubProgramsCell and a white-tinted
 * foreground while selected. The constructor inflates the card layout into itself and keeps the
 * title view and the foreground drawable. setAddSubProgramCell only stores the cell, so display
 * must be called afterwards to put its name into the title.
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

import fr.m6.m6replay.tv.model.AddSubProgramsCell;

public class AddSubProgramsTotemCardView extends BaseCardView {

    private AddSubProgramsCell mAddSubProgramsCell;

    private Drawable mForegroundDrawable;

    private TextView mTitleTextView;

    public AddSubProgramsTotemCardView(Context context) {
        this(context, null);
    }

    public AddSubProgramsTotemCardView(Context context, AttributeSet attrs) {
        // Uses Leanback's image card style attribute as the default style.
        this(context, attrs, R.attr.imageCardViewStyle);
    }

    public AddSubProgramsTotemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(fr.m6.m6replay.tv.R.layout.add_more_card_totem, this, true);

        mTitleTextView = (TextView) findViewById(fr.m6.m6replay.tv.R.id.add_more_title);
        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(), fr.m6.m6replay.tv.R.drawable.item_foreground, null);
    }

    public void display() {
        // A null cell clears the title text.
        mTitleTextView.setText(mAddSubProgramsCell != null ? mAddSubProgramsCell.getName() : null);
    }

    public void setAddSubProgramCell(AddSubProgramsCell addSubProgramsCell) {
        mAddSubProgramsCell = addSubProgramsCell;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            if (mForegroundDrawable != null) {
                // A white MULTIPLY filter leaves the drawable's colours unchanged, because
                // multiplying each channel by full white keeps it as it is.
                mForegroundDrawable.setColorFilter(ResourcesCompat.getColor(getResources(), fr.m6.m6replay.tv.R.color.white, null), PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            // Deselecting removes the foreground entirely instead of only clearing the filter.
            setForeground(null);
        }

        super.setSelected(selected);
    }
}
