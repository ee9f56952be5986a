package fr.m6.m6replay.media.anim.bounds;

import fr.m6.m6replay.animation.BetterAnimation;

/**
 * A {@link BoundsPresenter} that uses {@link fr.m6.m6replay.animation.BetterAnimation}s to animate the different views
 */
public class AnimationBoundsPresenter extends AbstractBoundsPresenter<BetterAnimation> {

}
