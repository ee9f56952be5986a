/*
 * Holds the state shared by side view presenters: the player views and controller from init, the
 * control views, a set of listeners and a SHOWN or HIDDEN state for each side. Subclasses supply
 * the in animation, its state checks and its cancellation. The base cancels those animations for
 * every Side in reset, takes over another presenter in replace, and records a side's state in
 * reset and in notifySideViewListeners. Until init runs, getSideViewGroup and getCurrentPlayerView
 * return null, so reset still marks each side HIDDEN without touching any view.
 */
package fr.m6.m6replay.media.anim.sideview;

import android.view.View;

import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.MediaPlayerViews;
import fr.m6.m6replay.media.control.ControlViews;
import fr.m6.m6replay.media.player.Player;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base of the side view presenters that animate a side view in: holds the media player views,
 * the control views, the listeners and the state of each side.
 */
public abstract class AbstractAnimatingSideViewPresenter implements SideViewPresenter {
    private MediaPlayerViews mMediaPlayerViews;
    private MediaPlayerController mMediaPlayerController;
    private ControlViews mControlViews;
    /**
     * A copy-on-write set lets a listener add or remove listeners while a notify loop iterates. A
     * listener added twice is kept once.
     */
    private final Set<SideViewListener> mSideViewListeners = new CopyOnWriteArraySet<>();
    /**
     * A side that was never put here reads as HIDDEN through getSideViewState.
     */
    private final Map<Side, SideViewState> mSideViewStates = new EnumMap<>(Side.class);

    @Override
    public void init(MediaPlayerViews mediaPlayerViews, MediaPlayerController mediaPlayerController) {
        mMediaPlayerViews = mediaPlayerViews;
        mMediaPlayerController = mediaPlayerController;
    }

    @Override
    public void reset() {
        for (Side side : Side.values()) {
            // Both animations are cancelled before the group is hidden, so each side ends GONE and
            // HIDDEN whatever was running.
            cancelSideViewIn(side);
            cancelSideViewOut(side);
            View sideViewGroup = getSideViewGroup(side);
            if (sideViewGroup != null) {
                sideViewGroup.setVisibility(View.GONE);
            }
            mSideViewStates.put(side, SideViewState.HIDDEN);
        }
    }

    /**
     * Takes over the listeners and the control views of the presenter replaced, which is reset.
     */
    @Override
    public void replace(SideViewPresenter presenter) {
        // Listeners already present are not added twice. The control views go through
        // setControlViews, so an overriding subclass also gets them. The old presenter is reset
        // last, which cancels its animations and hides its side views.
        mSideViewListeners.addAll(presenter.getSideViewListeners());
        setControlViews(presenter.getControlViews());
        presenter.reset();
    }

    @Override
    public SideViewState getSideViewState(Side side) {
        SideViewState state = mSideViewStates.get(side);
        // A side with no entry, for example before the first reset, reads as HIDDEN.
        return state != null ? state : SideViewState.HIDDEN;
    }

    @Override
    public Collection<SideViewListener> getSideViewListeners() {
        // This is a read-only view over the live set, so listeners added later show through it.
        return Collections.unmodifiableSet(mSideViewListeners);
    }

    @Override
    public ControlViews getControlViews() {
        return mControlViews;
    }

    public void setControlViews(ControlViews controlViews) {
        mControlViews = controlViews;
    }

    protected MediaPlayerViews getMediaPlayerViews() {
        return mMediaPlayerViews;
    }

    protected View getSideViewGroup(Side side) {
        if (mMediaPlayerViews == null) {
            return null;
        }
        // Any side other than RIGHT maps to the bottom group.
        return side == Side.RIGHT ? mMediaPlayerViews.getRightSideViewGroup() : mMediaPlayerViews.getBottomSideViewGroup();
    }

    /**
     * The view of the player being shown, or null.
     */
    protected View getCurrentPlayerView() {
        Player<?> player = mMediaPlayerController != null ? mMediaPlayerController.getCurrentPlayer() : null;
        return player != null ? player.getView() : null;
    }

    protected void notifySideViewListenersAnimationStart() {
        for (SideViewListener listener : mSideViewListeners) {
            listener.onSideViewAnimationStart();
        }
    }

    protected void notifySideViewListenersAnimationEnd() {
        for (SideViewListener listener : mSideViewListeners) {
            listener.onSideViewAnimationEnd();
        }
    }

    protected void notifySideViewListeners(Side side, boolean visible) {
        // The state is stored before the listeners run, so a listener that calls getSideViewState
        // sees the new value.
        mSideViewStates.put(side, visible ? SideViewState.SHOWN : SideViewState.HIDDEN);
        for (SideViewListener listener : mSideViewListeners) {
            listener.onSideViewVisibilityChanged(side, visible);
        }
    }

    protected abstract void animateSideViewIn(Side side);

    protected abstract boolean isSideViewInRunning(Side side);

    protected abstract boolean isSideViewOutRunning(Side side);

    protected abstract void onInAnimationEnd(Side side, View sideView, boolean isCancelled);

    protected abstract void cancelSideViewIn(Side side);

    protected abstract void cancelSideViewOut(Side side);
}
