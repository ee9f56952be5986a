/*
 * A leanback title bar that also shows a description line. The constructor inflates its own layout
 * into this view and keeps the title and description TextViews. The setters and getters read and
 * write those two views directly.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.R;
import android.support.v17.leanback.widget.TitleView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TitleDescriptionView extends TitleView {

    private TextView mDescriptionTextView;
    private TextView mTitleTextView;

    public TitleDescriptionView(@NonNull Context context) {
        this(context, null);
    }

    public TitleDescriptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Without an explicit style, the view uses leanback's browse title view style.
        this(context, attrs, R.attr.browseTitleViewStyle);
    }

    public TitleDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is inflated with this view as parent and attached. The returned root is
        // therefore this view, and its lookups search the new children.
        View root = LayoutInflater.from(context).inflate(fr.m6.m6replay.tv.R.layout.settings_title_view, this);

        mDescriptionTextView = (TextView) root.findViewById(fr.m6.m6replay.tv.R.id.description_text);
        mTitleTextView = (TextView) root.findViewById(fr.m6.m6replay.tv.R.id.title);

        // Clipping is turned off so children can draw past this view's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitleTextView.getText();
    }

    public void setDescription(String description) {
        mDescriptionTextView.setText(description);
    }

    public CharSequence getDescription() {
        return mDescriptionTextView.getText();
    }
}
