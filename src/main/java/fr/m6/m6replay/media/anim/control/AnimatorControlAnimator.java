/*
 * Builds Android animators that move the control views aside as a side view slides in from the
 * right or the bottom, then settles them when the run ends. A non-null ControlViews must be set
 * through setControlViews before saveOutEndViewsState or createInAnimator, which read it without a
 * null check. createInAnimator picks a per-side builder; that builder plays every view animator
 * together in one timed set. The set's end listener calls setEndInValues, which clears
 * translations and restores alpha.
 */
package fr.m6.m6replay.media.anim.control;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import fr.m6.m6replay.animation.SimpleAnimatorListener;
import fr.m6.m6replay.media.anim.sideview.SideViewPresenter.Side;
import fr.m6.m6replay.media.control.ControlViews;

public class AnimatorControlAnimator {
    /**
     * Control {@link android.view.View}s
     */
    protected ControlViews mControlViews;

    /**
     * Right values of the {@link Side#RIGHT} bounded {@link android.view.View}s at out animation end
     */
    protected int[] mBoundedViewsOutRightEndValues;

    public void setControlViews(ControlViews controlViews) {
        mControlViews = controlViews;
    }

    public void saveOutEndViewsState(Side side) {
        // Only the right side is recorded, one right border per bounded view; any other side
        // leaves the array unchanged.
        if (side == Side.RIGHT && mControlViews.getBoundedViews(side) != null) {
            // Save the end value of the right border
            mBoundedViewsOutRightEndValues = new int[mControlViews.getBoundedViews(side).length];
            View[] views = mControlViews.getBoundedViews(side);

            for (int i = 0; i < views.length; i++) {
                mBoundedViewsOutRightEndValues[i] = views[i].getRight();
            }
        }
    }

    public Animator createInAnimator(Side side, int distance, boolean reverse, long duration) {
        Animator animator = null;

        // A side matched by neither case leaves the result null.
        switch (side) {
            case RIGHT:
                animator = createRightInAnimator(distance, reverse, duration);
                break;
            case BOTTOM:
                animator = createBottomInAnimator(distance, reverse, duration);
                break;
        }

        return animator;
    }

    private Animator createBottomInAnimator(int distance, boolean reverse, long duration) {
        final Side side = Side.BOTTOM;

        AnimatorSet animatorSet = new AnimatorSet();
        // A plain value animator from 0 is the anchor that the view animators join with `with`, so
        // the set is valid even when every view list is null.
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofInt(0));

        if (mControlViews.getTranslatedViews(side) != null) {
            for (View view : mControlViews.getTranslatedViews(side)) {
                // With a single value the animator starts from the current translationY; for
                // distance 200, translated views end at -200 and center views at -100.
                builder.with(ObjectAnimator.ofFloat(view, "translationY",
                        -distance));
            }
        }

        if (mControlViews.getCenterViews(side) != null) {
            for (View view : mControlViews.getCenterViews(side)) {
                builder.with(ObjectAnimator.ofFloat(view, "translationY",
                        -distance / 2f));
            }
        }

        if (mControlViews.getResumeView() != null && !mControlViews.shouldShowResumeView(false, true)) {
            // The four alpha values are spaced evenly over the run, so the view reaches 0 after
            // one third of the duration and stays there.
            builder.with(ObjectAnimator.ofFloat(mControlViews.getResumeView(), "alpha", mControlViews.getResumeView().getAlpha(), 0, 0, 0));
        }

        if (mControlViews.getSharingTextView() != null && !mControlViews.shouldShowSharingTextView(false, true)) {
            builder.with(ObjectAnimator.ofFloat(mControlViews.getSharingTextView(), "alpha", mControlViews.getSharingTextView().getAlpha(), 0, 0, 0));
        }

        // isCanceled() from the listener base class is passed on, so a cancelled run leaves the
        // views where the animation stopped.
        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setEndInValues(side, isCanceled());
            }
        });

        // The duration set on the AnimatorSet applies to each child animator.
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    private Animator createRightInAnimator(int distance, boolean reverse, long duration) {
        final Side side = Side.RIGHT;

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = animatorSet.play(ObjectAnimator.ofInt(0));

        if (mControlViews.getTranslatedViews(side) != null) {
            for (View view : mControlViews.getTranslatedViews(side)) {
                builder.with(ObjectAnimator.ofFloat(view, "translationX",
                        -distance));
            }
        }

        if (mControlViews.getBoundedViews(side) != null) {
            for (View view : mControlViews.getBoundedViews(side)) {
                // The translation is cut to an int. Math.min keeps the right border from moving
                // right: right 1000, distance 200, translationX -50 gives 1000 - 200 + 50 = 850.
                int translationX = (int) view.getTranslationX();

                // Move the right border by the distance, taking the current translation into account
                builder.with(ObjectAnimator.ofInt(view, "right",
                        Math.min(view.getRight(), view.getRight() - distance - translationX)));
            }
        }

        if (mControlViews.getCenterViews(side) != null) {
            for (View view : mControlViews.getCenterViews(side)) {
                builder.with(ObjectAnimator.ofFloat(view, "translationX",
                        -distance / 2f));
            }
        }

        if (mControlViews.getResumeView() != null && !mControlViews.shouldShowResumeView(true, false)) {
            // The right side asks shouldShowResumeView with the arguments (true, false), whereas
            // the bottom side uses (false, true).
            builder.with(ObjectAnimator.ofFloat(mControlViews.getResumeView(), "alpha", mControlViews.getResumeView().getAlpha(), 0, 0, 0));
        }

        if (mControlViews.getSharingTextView() != null && !mControlViews.shouldShowSharingTextView(true, false)) {
            builder.with(ObjectAnimator.ofFloat(mControlViews.getSharingTextView(), "alpha", mControlViews.getSharingTextView().getAlpha(), 0, 0, 0));
        }

        animatorSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setEndInValues(side, isCanceled());
            }
        });

        animatorSet.setDuration(duration);
        return animatorSet;
    }

    /**
     * Only the translated and center views of the given side are reset, on both axes; bounded
     * views keep their animated right border. The resume and sharing text views, when present, are
     * set to alpha 1 even if the animation faded them.
     */
    public void setEndInValues(Side side, boolean cancelled) {
        if (!cancelled && mControlViews != null) {
            // Set In end values
            if (mControlViews.getTranslatedViews(side) != null) {
                for (View view : mControlViews.getTranslatedViews(side)) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                }
            }

            if (mControlViews.getCenterViews(side) != null) {
                for (View view : mControlViews.getCenterViews(side)) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                }
            }

            if (mControlViews.getResumeView() != null) {
                mControlViews.getResumeView().setAlpha(1f);
            }

            if (mControlViews.getSharingTextView() != null) {
                mControlViews.getSharingTextView().setAlpha(1f);
            }
        }
    }
}
