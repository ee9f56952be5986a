package fr.m6.m6replay.media.control;

import android.view.View;

import fr.m6.m6replay.media.anim.sideview.SideViewPresenter;

/**
 * Views that side-view presentation bounds, translates or centers for a given side, and whether
 * the sharing and resume views show.
 */
public interface ControlViews {

    View getSharingTextView();
    /**
     * Visibility is decided from the caller's flags.
     */
    boolean shouldShowSharingTextView(boolean nextIsPlaying, boolean replay);

    View getResumeView();
    boolean shouldShowResumeView(boolean nextIsPlaying, boolean resume);

    View[] getBoundedViews(SideViewPresenter.Side side);

    View[] getTranslatedViews(SideViewPresenter.Side side);

    /**
     * Returns the center views for the given side.
     * @param side The side to place views
     * @return The center views
     */
    View[] getCenterViews(SideViewPresenter.Side side);
}
