package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v17.leanback.widget.BaseCardView;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.widget.TextView;

import fr.m6.m6replay.tv.R;

/**
 * The trailing card of a paged row: a loading text, or a retry action (PageLoadingPresenter sets
 * the text, focusability and click listener for each state).
 */
public class PageLoadingCardView extends BaseCardView {

    private TextView mTextView;

    public PageLoadingCardView(Context context) {
        super(context);

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        int width = getResources().getDimensionPixelSize(R.dimen.screens_card_width);
        int height = getResources().getDimensionPixelSize(R.dimen.screens_card_image_height);
        addView(mTextView, new LayoutParams(width, height));
        setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.profile_cell_grey, null));
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }
}
