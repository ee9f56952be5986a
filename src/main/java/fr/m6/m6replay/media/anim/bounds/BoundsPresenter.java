package fr.m6.m6replay.media.anim.bounds;

/**
 * Presenters share one operation: reset, undoing whatever they applied.
 */
public interface BoundsPresenter {
    /**
     * Reverts all the animations
     */
    void reset();
}
