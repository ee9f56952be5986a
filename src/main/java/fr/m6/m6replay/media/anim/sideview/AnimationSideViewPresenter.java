/*
 * Slides a side view into place from beyond its edge. animateSideViewIn measures the view and
 * starts an Animation whose frames translate both the side view and the control views, keeping the
 * running Animation in a map keyed by side. The map also marks cancellation: cancelSideViewIn
 * removes the entry, and the end listener treats an animation no longer in the map as cancelled.
 * Only an animation that runs to its end resets the translation and reports the side as shown.
 */
package fr.m6.m6replay.media.anim.sideview;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import fr.m6.m6replay.media.anim.control.AnimationControlAnimator;
import fr.m6.m6replay.media.control.ControlViews;

import java.util.EnumMap;
import java.util.Map;

/**
 * Side view presenter on view Animations: the side view slides in over 250 ms while the control
 * views are moved frame by frame by an AnimationControlAnimator. The player keeps its bounds.
 */
public class AnimationSideViewPresenter extends AbstractAnimatingSideViewPresenter {
    private final AnimationControlAnimator mControlAnimator = new AnimationControlAnimator();
    private final Map<Side, Animation> mInAnimations = new EnumMap<>(Side.class);

    @Override
    protected void animateSideViewIn(final Side side) {
        final View sideView = getSideViewGroup(side);
        // A second call while the in animation is still running is ignored, not restarted.
        if (sideView == null || isSideViewInRunning(side)) {
            return;
        }
        cancelSideViewOut(side);

        // bringToFront keeps the sliding view drawn above its siblings while it moves.
        sideView.bringToFront();
        sideView.setVisibility(View.VISIBLE);
        // A view that was never laid out has a width and height of 0, so it is measured without
        // bounds to get a distance to slide over.
        if (!ViewCompat.isLaidOut(sideView)) {
            sideView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // The distance is the width for RIGHT, which slides horizontally, and the height for any
        // other side, which slides vertically.
        final int distance = side == Side.RIGHT
                ? (ViewCompat.isLaidOut(sideView) ? sideView.getWidth() : sideView.getMeasuredWidth())
                : (ViewCompat.isLaidOut(sideView) ? sideView.getHeight() : sideView.getMeasuredHeight());
        // The control animator gets the distance before the first frame, and then on each frame it
        // gets the same interpolated time as the side view.
        mControlAnimator.saveInStartValues(distance);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The offset runs from the full distance down to 0. With a distance of 300, an
                // interpolatedTime of 0.5 gives 150 px, so the view starts outside its edge and
                // lands in place.
                float offset = (1 - interpolatedTime) * distance;
                if (side == Side.RIGHT) {
                    sideView.setTranslationX(offset);
                } else {
                    sideView.setTranslationY(offset);
                }
                mControlAnimator.applyInTransformation(interpolatedTime, distance);
            }
        };
        animation.setDuration(250L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notifySideViewListenersAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A cancelled animation is removed before it ends
                boolean cancelled = mInAnimations.get(side) != animation;
                // The entry is removed on a normal end too, so isSideViewInRunning turns false and
                // a later call can start a new slide.
                mInAnimations.remove(side);
                onInAnimationEnd(side, sideView, cancelled);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is stored before startAnimation so the end listener can compare against
        // it.
        mInAnimations.put(side, animation);
        sideView.startAnimation(animation);
    }

    @Override
    protected boolean isSideViewInRunning(Side side) {
        Animation animation = mInAnimations.get(side);
        return animation != null && !animation.hasEnded();
    }

    @Override
    protected boolean isSideViewOutRunning(Side side) {
        // Side views are not animated out
        return false;
    }

    @Override
    protected void onInAnimationEnd(Side side, View sideView, boolean isCancelled) {
        // A cancelled slide keeps whatever translation it had reached. Only a finished one snaps
        // to 0 and notifies the listeners.
        if (!isCancelled) {
            sideView.setTranslationX(0);
            sideView.setTranslationY(0);
            notifySideViewListenersAnimationEnd();
            notifySideViewListeners(side, true);
        }
    }

    @Override
    protected void cancelSideViewIn(Side side) {
        Animation animation = mInAnimations.remove(side);
        if (animation != null) {
            animation.cancel();
        }
    }

    @Override
    protected void cancelSideViewOut(Side side) {
    }

    @Override
    public void setControlViews(ControlViews controlViews) {
        super.setControlViews(controlViews);
        // This keeps the control animator working on the same control views as the base, including
        // those taken over in replace.
        mControlAnimator.setControlViews(controlViews);
    }
}
