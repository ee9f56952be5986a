/*
 * Slides a bottom or right side view into the media player with Android property animators, and
 * moves the player group, player view and control views to make room. animateSideViewIn prepares
 * the side view (visibility, z-order, measurement, layout rules) and hands its size to a per-side
 * method. That method builds a 250 ms AnimatorSet, stores it per side and starts it. Each set's
 * end callback calls onInAnimationEnd, which, unless the set was cancelled, replaces the animated
 * offsets with RelativeLayout rules anchored to the side view and notifies listeners. An
 * in-animation first cancels any running out-animation for the same side, and in that case
 * continues from the views' current positions instead of resetting them.
 */
package fr.m6.m6replay.media.anim.sideview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.RelativeLayout;

import fr.m6.m6replay.animation.SimpleAnimatorListener;
import fr.m6.m6replay.helper.RelativeLayoutParamsCompat;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.media.MediaPlayerViews;
import fr.m6.m6replay.media.anim.bounds.BoundsAnimatorFactory;
import fr.m6.m6replay.media.anim.control.AnimatorControlAnimator;
import fr.m6.m6replay.media.control.ControlViews;
import fr.m6.m6replay.widget.MaxHeightFrameLayout;

import java.util.HashMap;

public class AnimatorSideViewPresenter extends AbstractAnimatingSideViewPresenter {
    /**
     * The in animator for each side view
     */
    private HashMap<Side, Animator> mInSideViewAnimators = new HashMap<>();

    /**
     * The out animator for each side view
     */
    private HashMap<Side, Animator> mOutSideViewAnimators = new HashMap<>();

    private Rect mPlayerViewRectOut = new Rect();

    private Rect mPlayerGroupRectOut = new Rect();

    /**
     * Player view bounds before a right in-animation. They are captured only when the slide does
     * not reverse an out-animation, then kept across calls as the source of the player's aspect
     * ratio.
     */
    private Rect mPlayerViewRectIn = new Rect();

    /**
     * Player group bounds captured alongside the player view bounds. While still empty (for
     * example, when the group was not laid out yet), animateRightSideViewIn derives both
     * rectangles instead.
     */
    private Rect mPlayerGroupRectIn = new Rect();

    /**
     * Animator used to animate the controlViews
     */
    protected AnimatorControlAnimator mControlAnimator;

    /**
     * If the player should also be animated.
     */
    private boolean mAnimateSurfaceViewPlayer;

    /**
     * When animateSurfaceViewPlayer is false, the right-side in-animation only slides the side
     * view and the controls, and leaves the player view and group bounds untouched.
     */
    public AnimatorSideViewPresenter(boolean animateSurfaceViewPlayer) {
        mAnimateSurfaceViewPlayer = animateSurfaceViewPlayer;
        mControlAnimator = new AnimatorControlAnimator();
    }

    //------------------------------------------------------------------------
    // Side views animation
    //------------------------------------------------------------------------

    @Override
    protected void animateSideViewIn(final Side side) {
        MediaPlayerViews mediaPlayerViews = getMediaPlayerViews();
        final View sideViewGroup = getSideViewGroup(side);
        // Does nothing without a side view group, and a second call while the in-animation runs
        // does not restart it.
        if (sideViewGroup == null || isSideViewInRunning(side)) {
            return;
        }

        // Read before cancelling, since the cancel clears the out-animator entry; true means the
        // views are mid-way, so the in-animation must start from where they are.
        boolean isOutRunning = isSideViewOutRunning(side);
        cancelSideViewOut(side);

        switch (side) {
            case BOTTOM:
                // If view is not visible
                if (sideViewGroup.getVisibility() != View.VISIBLE) {
                    // Ensure the player view is placed under the side view
                    RelativeLayout.LayoutParams playerViewGroupParams
                            = (RelativeLayout.LayoutParams) mediaPlayerViews.getPlayerViewGroup()
                            .getLayoutParams();
                    // A rule value of 0 removes the anchor, so the player group is no longer laid
                    // out beside the side view while that view slides in over it.
                    playerViewGroupParams.addRule(RelativeLayoutParamsCompat.START_OF, 0);
                    playerViewGroupParams.addRule(RelativeLayout.LEFT_OF, 0);
                    mediaPlayerViews.getPlayerViewGroup().setLayoutParams(playerViewGroupParams);

                    // Brought to front so the side view draws above the player group it overlaps.
                    sideViewGroup.bringToFront();
                    sideViewGroup.setVisibility(View.VISIBLE);

                    // Ensure the view is correctly measured before computing its height
                    sideViewGroup.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                    sideViewGroup.getLayoutParams().width,
                                    View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                    ((MaxHeightFrameLayout) sideViewGroup).getMaxHeight(),
                                    View.MeasureSpec.AT_MOST
                            )
                    );
                }

                // Now we can animate
                int sideViewHeight = ViewCompat.isLaidOut(sideViewGroup) ? sideViewGroup.getHeight()
                        : sideViewGroup.getMeasuredHeight();
                // Before the first layout getHeight is 0, so the measured height is used instead;
                // that height is capped by MaxHeightFrameLayout's max height, so a hidden bottom
                // group must be of that type.
                animateBottomSideViewIn(sideViewGroup, sideViewHeight, isOutRunning);
                break;

            // Same preparation as BOTTOM, except that the height is measured unspecified and the
            // control views' state is saved while the side view is still hidden, before any
            // control animation changes it.
            case RIGHT:
                // If view is not visible
                if (sideViewGroup.getVisibility() != View.VISIBLE) {
                    // Ensure the player view is placed under the side view
                    RelativeLayout.LayoutParams playerViewGroupParams
                            = (RelativeLayout.LayoutParams) mediaPlayerViews.getPlayerViewGroup()
                            .getLayoutParams();
                    playerViewGroupParams.addRule(RelativeLayoutParamsCompat.START_OF, 0);
                    playerViewGroupParams.addRule(RelativeLayout.LEFT_OF, 0);
                    mediaPlayerViews.getPlayerViewGroup().setLayoutParams(playerViewGroupParams);

                    sideViewGroup.bringToFront();
                    sideViewGroup.setVisibility(View.VISIBLE);

                    // Ensure the view is correctly measured before computing its width
                    sideViewGroup.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                    sideViewGroup.getLayoutParams().width,
                                    View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                    sideViewGroup.getLayoutParams().height,
                                    View.MeasureSpec.UNSPECIFIED
                            )
                    );

                    // Before animating anything, save controlView state
                    mControlAnimator.saveOutEndViewsState(side);
                }

                // Now we can animate
                int sideViewWidth = ViewCompat.isLaidOut(sideViewGroup) ? sideViewGroup.getWidth() : sideViewGroup.getMeasuredWidth();
                // The width, not the height, drives this slide, since the view enters from the
                // right.
                animateRightSideViewIn(sideViewGroup, sideViewWidth, isOutRunning);
                break;
        }
    }

    /**
     * Slides the side view up from below by its full height while the player group rises from half
     * that offset, both ending at 0, together with the control animator; the same 250 ms is passed
     * to the control animator so all parts finish together.
     */
    protected void animateBottomSideViewIn(final View sideView, int sideViewHeight, boolean isOutRunning) {
        MediaPlayerViews mediaPlayerViews = getMediaPlayerViews();
        final Side side = Side.BOTTOM;
        AnimatorSet animatorSet = new AnimatorSet();

        if (!isOutRunning) {
            // Ok, start from here
            sideView.setTranslationY(sideViewHeight);
            // Example: a 200 px side view starts at translationY 200 and the player group at 100,
            // so the player moves half as far as the side view.
            mediaPlayerViews.getPlayerViewGroup().setTranslationY(sideViewHeight / 2.0f);

            RelativeLayout.LayoutParams controlViewGroupParams
                    = (RelativeLayout.LayoutParams) mediaPlayerViews.getControlViewGroup()
                    .getLayoutParams();
            // The controls are unpinned from the side view during the slide; onInAnimationEnd pins
            // them back above bottom_side.
            controlViewGroupParams.addRule(RelativeLayout.ABOVE, 0);
            mediaPlayerViews.getControlViewGroup().setLayoutParams(controlViewGroupParams);
        }

        // Hardware layer for the slide; it is reset to none only when the animation ends
        // uncancelled.
        sideView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        animatorSet.play(ObjectAnimator.ofFloat(sideView, "translationY", 0))
                .with(ObjectAnimator.ofFloat(mediaPlayerViews.getPlayerViewGroup(),
                        "translationY", 0))
                .with(mControlAnimator.createInAnimator(side, sideViewHeight, isOutRunning, 250L));

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifySideViewListenersAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The entry is removed before onInAnimationEnd, so the map no longer holds this
                // set while the end handling and listeners run.
                removeSideViewInAnimator(side);
                onInAnimationEnd(side, sideView, isCanceled());
            }
        });

        setSideViewInAnimator(side, animatorSet);
        animatorSet.setDuration(250L);
        animatorSet.start();
    }

    /**
     * Slides the side view in from the right. When enabled, it also pulls the player group's right
     * edge in by the side view width and animates the player view to the largest centred frame of
     * its own aspect ratio that fits the remaining width.
     */
    protected void animateRightSideViewIn(final View sideView, int sideViewWidth, boolean isOutRunning) {
        MediaPlayerViews mediaPlayerViews = getMediaPlayerViews();
        final Side side = Side.RIGHT;
        View playerView = getCurrentPlayerView();
        View playerGroup = mediaPlayerViews.getPlayerViewGroup();
        AnimatorSet animatorSet = new AnimatorSet();

        if (!isOutRunning) {
            // Ok, start from here
            sideView.setTranslationX(sideViewWidth);

            // Bounds are captured only on a fresh start; when reversing an out-animation the
            // rectangles already held are reused, since the current bounds are mid-animation.
            mPlayerViewRectIn.set(
                    playerView.getLeft(), playerView.getTop(), playerView.getRight(), playerView.getBottom()
            );
            mPlayerGroupRectIn.set(
                    playerGroup.getLeft(), playerGroup.getTop(), playerGroup.getRight(), playerGroup.getBottom()
            );

            // Release the control views from the side view
            RelativeLayout.LayoutParams controlViewGroupParams
                    = (RelativeLayout.LayoutParams) mediaPlayerViews.getControlViewGroup()
                    .getLayoutParams();
            // The controls are unanchored from the side view during the slide; onInAnimationEnd
            // anchors them to its start again.
            controlViewGroupParams.addRule(RelativeLayoutParamsCompat.START_OF, 0);
            controlViewGroupParams.addRule(RelativeLayout.LEFT_OF, 0);
            mediaPlayerViews.getControlViewGroup().setLayoutParams(controlViewGroupParams);
        }

        // Fallback when no usable group bounds were captured: rebuilds them from the side view's
        // translation and the group's size. Example: side width 300 and translationX 300 give left
        // 0; a 1000x600 group and a 2:1 player view give height min(600, 1000/2 = 500) = 500,
        // width 1000, and a player rectangle of 0,50,1000,550.
        if (mPlayerGroupRectIn.isEmpty()) {
            int playerGroupLeft = sideViewWidth - (int) sideView.getTranslationX();
            int playerGroupTop = 0;

            int playerGroupRight = playerGroupLeft + playerGroup.getWidth();
            int playerGroupBottom = playerGroupTop + playerGroup.getHeight();

            float ratio = (float) playerView.getWidth() / (float) playerView.getHeight();

            int newHeight = Math.min(
                    playerGroup.getHeight(),
                    (int) (playerGroupRight / ratio)
            );
            int newWidth = (int) (newHeight * ratio);

            // Centres the fitted player rectangle horizontally within 0..playerGroupRight and
            // vertically within the group.
            int playerViewLeft = (playerGroupRight - newWidth) / 2;
            int playerViewTop = playerGroupTop + (playerGroupBottom - playerGroupTop - newHeight) / 2;

            int playerViewRight = playerGroupRight - (playerGroupRight - newWidth) / 2;
            int playerViewBottom = playerGroupBottom - (playerGroupBottom - playerGroupTop - newHeight) / 2;

            mPlayerViewRectIn.set(
                    playerViewLeft,
                    playerViewTop,
                    playerViewRight,
                    playerViewBottom
            );

            // Only the right edge comes from the computation; left, top and bottom keep the
            // group's current layout values.
            mPlayerGroupRectIn.set(
                    playerGroup.getLeft(),
                    playerGroup.getTop(),
                    playerGroupRight,
                    playerGroup.getBottom()
            );
        }

        // Computes the player bounds next to the side view
        int groupWidth = mPlayerGroupRectIn.width();
        int groupHeight = mPlayerGroupRectIn.height();

        float playerRatio = (float) mPlayerViewRectIn.width() / (float) mPlayerViewRectIn.height();

        // Target bounds, relative to the group, of the largest rectangle with the captured ratio
        // that fits left of the side view. Example: a 1280x720 group, a 320 px side view and a 2:1
        // ratio give available width 960, height min(720, 480) = 480, top 120, left 0, right 960,
        // bottom 600.
        int availableWidth = groupWidth - sideViewWidth;

        float playerHeight = Math.min(
                groupHeight,
                (int) (availableWidth / playerRatio)
        );

        int playerTop = (int) ((groupHeight - playerHeight) / 2.0f);
        int playerLeft = (int) ((availableWidth - playerRatio * playerHeight) / 2.0f);

        int playerRight = availableWidth - playerLeft;
        int playerBottom = groupHeight - playerTop;

        sideView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        AnimatorSet.Builder animatorSetBuilder =
                animatorSet.play(ObjectAnimator.ofFloat(sideView, "translationX", 0))
                        .with(mControlAnimator.createInAnimator(side, sideViewWidth, isOutRunning, 250L));

        // Only when enabled are the player view bounds and the group width animated; otherwise
        // only the side view and controls move, until onInAnimationEnd anchors the group to the
        // side view.
        if (mAnimateSurfaceViewPlayer) {
            AnimatorSet playerBoundsSet = BoundsAnimatorFactory.createLayoutBoundsAnimator(
                    playerView,
                    playerLeft,
                    playerTop,
                    playerRight,
                    playerBottom,
                    !isOutRunning
            );
            // Starts from the group's current right edge, so a reversal continues mid-way, and
            // ends the side view's width short of the captured right edge.
            ObjectAnimator playerGroupSlideAnimator
                    = ObjectAnimator.ofInt(playerGroup,
                    "right",
                    playerGroup.getRight(),
                    mPlayerGroupRectIn.right - sideViewWidth
            );

            animatorSetBuilder.with(playerBoundsSet).with(playerGroupSlideAnimator);
        }

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifySideViewListenersAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Here the end handling runs before the entry is removed, the reverse of the
                // bottom case.
                onInAnimationEnd(side, sideView, isCanceled());
                removeSideViewInAnimator(side);
            }
        });

        setSideViewInAnimator(side, animatorSet);
        animatorSet.setDuration(250L);
        animatorSet.start();
    }

    /**
     * Running means a stored in-animator exists and reports running; completed or cancelled sets
     * are removed from the map.
     */
    @Override
    protected boolean isSideViewInRunning(Side side) {
        Animator inAnimator = getSideViewInAnimator(side);
        return inAnimator != null && inAnimator.isRunning();
    }

    @Override
    protected boolean isSideViewOutRunning(Side side) {
        Animator outAnimator = getSideViewOutAnimator(side);
        return outAnimator != null && outAnimator.isRunning();
    }

    /**
     * Called from each in-set's end callback, including after a cancel, so the control animator
     * gets its end values every time; layout, visibility and listener updates happen only when the
     * slide completed.
     */
    @Override
    protected void onInAnimationEnd(Side side, final View sideView, boolean isCancelled) {
        MediaPlayerViews mediaPlayerViews = getMediaPlayerViews();

        mControlAnimator.setEndInValues(side, isCancelled);

        if (!isCancelled) {
            switch (side) {
                case BOTTOM:
                    sideView.setTranslationY(0);
                    sideView.setTranslationX(0);
                    mediaPlayerViews.getPlayerViewGroup().setTranslationY(0);
                    mediaPlayerViews.getPlayerViewGroup().setTranslationX(0);

                    // Place the control views above the side view
                    RelativeLayout.LayoutParams controlViewGroupParams
                            = (RelativeLayout.LayoutParams) mediaPlayerViews.getControlViewGroup()
                            .getLayoutParams();
                    // From here on the layout keeps the controls above the bottom side view, in
                    // place of the translations just reset.
                    controlViewGroupParams.addRule(RelativeLayout.ABOVE, R.id.bottom_side);
                    mediaPlayerViews.getControlViewGroup().setLayoutParams(controlViewGroupParams);
                    break;

                case RIGHT:
                    // Ensure the player view is placed to the start of the side view
                    RelativeLayout.LayoutParams playerViewGroupParams
                            = (RelativeLayout.LayoutParams) mediaPlayerViews.getPlayerViewGroup()
                            .getLayoutParams();
                    // Anchoring the group to right_side makes the layout hold the reduced width
                    // the animation produced; both START_OF and LEFT_OF are set, so the rule holds
                    // whichever of the two the layout applies.
                    playerViewGroupParams.addRule(RelativeLayoutParamsCompat.START_OF, R.id.right_side);
                    playerViewGroupParams.addRule(RelativeLayout.LEFT_OF, R.id.right_side);
                    mediaPlayerViews.getPlayerViewGroup().setLayoutParams(playerViewGroupParams);

                    // It has to be on the left of the side view
                    RelativeLayout.LayoutParams controlViewGroupParamsW
                            = (RelativeLayout.LayoutParams) mediaPlayerViews.getControlViewGroup()
                            .getLayoutParams();
                    controlViewGroupParamsW.addRule(RelativeLayoutParamsCompat.START_OF, R.id.right_side);
                    controlViewGroupParamsW.addRule(RelativeLayout.LEFT_OF, R.id.right_side);
                    mediaPlayerViews.getControlViewGroup().setLayoutParams(controlViewGroupParamsW);

                    // Clearing the translation leaves the side view at its laid-out position at
                    // the right edge.
                    sideView.setTranslationX(0);
                    sideView.bringToFront();
                    break;
            }

            // The layer reset and listener notifications happen only here, so a cancelled
            // in-animation sends listeners no end notification.
            sideView.setVisibility(View.VISIBLE);

            sideView.setLayerType(View.LAYER_TYPE_NONE, null);
            notifySideViewListenersAnimationEnd();
            notifySideViewListeners(side, true);
        }
    }

    /**
     * Cancelling an Android Animator also delivers onAnimationEnd, so the set's callback runs
     * onInAnimationEnd with the cancel flag; removing the entry again here is harmless if the
     * callback already did it.
     */
    @Override
    protected void cancelSideViewIn(Side side) {
        Animator inAnimator = getSideViewInAnimator(side);
        if (inAnimator != null) {
            inAnimator.cancel();
        }
        removeSideViewInAnimator(side);
    }

    @Override
    protected void cancelSideViewOut(Side side) {
        Animator outAnimator = getSideViewOutAnimator(side);
        if (outAnimator != null) {
            outAnimator.cancel();
        }
        removeSideViewOutAnimator(side);
    }

    /**
     * One animator per Side and direction; storing a new in-set replaces any earlier entry for
     * that side.
     */
    private Animator getSideViewInAnimator(Side side) {
        return mInSideViewAnimators.get(side);
    }

    private void setSideViewInAnimator(Side side, Animator animator) {
        mInSideViewAnimators.put(side, animator);
    }

    private void removeSideViewInAnimator(Side side) {
        mInSideViewAnimators.remove(side);
    }

    private Animator getSideViewOutAnimator(Side side) {
        return mOutSideViewAnimators.get(side);
    }

    private void removeSideViewOutAnimator(Side side) {
        mOutSideViewAnimators.remove(side);
    }

    /**
     * Keeps the control animator on the same control views as the presenter, so its animations
     * move the views actually shown.
     */
    @Override
    public void setControlViews(ControlViews controlViews) {
        super.setControlViews(controlViews);
        mControlAnimator.setControlViews(controlViews);
    }

}
