/*
 * Contract for a presenter that shows side views on the RIGHT or BOTTOM of the media player and
 * reports each side's HIDDEN, SHOWING, SHOWN or HIDING state. It tells registered listeners when a
 * side animation starts or ends, or when a side's visibility changes; init hands it the player
 * views and controller.
 */
package fr.m6.m6replay.media.anim.sideview;

import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.MediaPlayerViews;
import fr.m6.m6replay.media.control.ControlViews;

import java.util.Collection;

public interface SideViewPresenter {
    enum Side {
        RIGHT,
        BOTTOM
    }

    enum SideViewState {
        HIDDEN,
        SHOWING,
        SHOWN,
        HIDING
    }

    interface SideViewListener {
        void onSideViewAnimationStart();
        void onSideViewAnimationEnd();
        void onSideViewVisibilityChanged(Side side, boolean visible);
    }

    void init(MediaPlayerViews mediaPlayerViews, MediaPlayerController mediaPlayerController);
    void reset();
    void replace(SideViewPresenter presenter);

    SideViewState getSideViewState(Side side);
    Collection<SideViewListener> getSideViewListeners();

    ControlViews getControlViews();

}
