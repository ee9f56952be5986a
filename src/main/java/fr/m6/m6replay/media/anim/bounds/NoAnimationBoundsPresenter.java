package fr.m6.m6replay.media.anim.bounds;

/**
 * Simple {@link BoundsPresenter} that does not perform any animation
 */
public class NoAnimationBoundsPresenter implements BoundsPresenter {
    /**
     * Locks the bounds of the {@link android.view.View}s
     */
    private final BoundsLocker mBoundsLocker = new BoundsLocker();

    @Override
    public void reset() {
        // Only locked views are released; there is no animation state to revert.
        getBoundsLocker().reset();
    }

    /**
     * Subclasses reach the shared locker through this getter.
     */
    protected BoundsLocker getBoundsLocker() {
        return mBoundsLocker;
    }
}
