package fr.m6.m6replay.media.anim.bounds;

import android.view.View;

import java.util.WeakHashMap;

/**
 * A {@link BoundsPresenter} that stores a {@link T} object in a map to link the animation to a {@link android.view.View}
 *
 * @param <T> Object to store (see subclasses for details)
 */
public abstract class AbstractBoundsPresenter<T> extends NoAnimationBoundsPresenter {
    /**
     * Stores the {@link T} object associated to each animated View
     */
    private WeakHashMap<View,T> mMap = new WeakHashMap<>();
}
