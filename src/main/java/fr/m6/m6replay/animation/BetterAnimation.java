package fr.m6.m6replay.animation;

import android.view.animation.Animation;

/**
 * An {@link Animation} that remembers whether it has been canceled.
 */
public class BetterAnimation extends Animation {

    /**
     * Only ever set to true, so it stays true even if the animation is started again.
     */
    private boolean mCanceled = false;

    @Override
    public void cancel() {
        // This is set before super.cancel(), so listeners called while cancelling already see
        // isCanceled() as true.
        mCanceled = true;
        super.cancel();
    }

    /**
     * Returns true if the animation has been canceled.
     *
     * @return true if the animation has been canceled
     */
    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Returns true if the animation is running.
     *
     * @return true if the animation is running
     */
    public boolean isRunning() {
        return hasStarted() && !hasEnded();
    }

}
