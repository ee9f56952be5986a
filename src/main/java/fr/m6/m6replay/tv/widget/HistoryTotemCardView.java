/*
 * Leanback card that inflates its own content layout into itself and, while selected, covers it
 * with a foreground drawable tinted in the selection colour. Deselecting removes the foreground
 * again.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;

import fr.m6.m6replay.tv.R;

public class HistoryTotemCardView extends BaseCardView {

    private Drawable mForegroundDrawable;

    public HistoryTotemCardView(Context context) {
        super(context);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.history_totem_card_view, this, true);
        mForegroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_foreground, null);
    }

    @Override
    public void setSelected(boolean selected) {

        // The tint is set again on each selection, with MULTIPLY blending. If the drawable
        // resource resolved to null, a selected card shows no foreground at all.
        if (selected) {
            if (mForegroundDrawable != null) {
                int selectionColor = ResourcesCompat.getColor(getResources(), R.color.program_selection_blue, null);
                mForegroundDrawable.setColorFilter(selectionColor, PorterDuff.Mode.MULTIPLY);
                setForeground(mForegroundDrawable);
            }
        } else {
            setForeground(null);
        }
        super.setSelected(selected);
    }
}
