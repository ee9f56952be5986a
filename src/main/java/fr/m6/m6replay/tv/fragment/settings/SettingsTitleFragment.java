/*
 * A TitleDescriptionView handed in by setTitleView receives the title, description and visibility.
 * Each call does nothing before a view is set and after onDestroyView clears it.
 */
package fr.m6.m6replay.tv.fragment.settings;

import android.view.View;

import fr.m6.m6replay.fragment.BaseFragment;
import fr.m6.m6replay.tv.widget.TitleDescriptionView;

/**
 * A fragment with a title bar (title and description) above its content, shown or hidden as the
 * content scrolls.
 */
public abstract class SettingsTitleFragment extends BaseFragment {

    private TitleDescriptionView mTitleView;

    public void setTitleView(TitleDescriptionView titleView) {
        mTitleView = titleView;
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setTitle(title);
        }
    }

    public void setDescription(String description) {
        if (mTitleView != null) {
            mTitleView.setDescription(description);
        }
    }

    public void showTitle(boolean show) {
        if (mTitleView != null) {
            // Hiding uses INVISIBLE rather than GONE, so the title keeps its space and the content
            // below does not shift.
            mTitleView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        mTitleView = null;
        super.onDestroyView();
    }
}
