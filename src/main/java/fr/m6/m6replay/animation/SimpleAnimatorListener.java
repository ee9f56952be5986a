package fr.m6.m6replay.animation;

import android.animation.Animator;

/**
 * An AnimatorListener with empty callbacks that remembers whether the animation was cancelled, so
 * onAnimationEnd can tell a cancel from a natural end.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {
    private boolean mCanceled;

    @Override
    public void onAnimationStart(Animator animation) {
        mCanceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        mCanceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
