package fr.m6.m6replay.media.anim.bounds;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

/**
 * Utility class used to lock the bounds of {@link android.view.View}s
 */
public class BoundsLocker {
    /**
     * Stores the {@link android.view.ViewTreeObserver.OnPreDrawListener} associated to each locked
     * {@link android.view.View}
     */
    private WeakHashMap<View,ViewTreeObserver.OnPreDrawListener> mMap = new WeakHashMap<>();

    /**
     * Removes the pre-draw listener locking the bounds of a {@link android.view.View}
     *
     * @param view          {@link android.view.View} to unlock
     *
     * @return {@code true} if the {@link android.view.View} was locked
     */
    public boolean unlock(View view) {
        // Views never locked return false. The entry is not removed here; reset clears the map
        // after unlocking.
        ViewTreeObserver.OnPreDrawListener listener = mMap.get(view);

        if (listener != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(listener);
            return true;
        }

        return false;
    }

    /**
     * Unlocks all locked {@link android.view.View}s
     */
    public void reset() {
        // The map is cleared after the loop rather than changed inside it, so iteration over
        // keySet is not disturbed.
        for (View view : mMap.keySet()) {
            unlock(view);
        }

        mMap.clear();
    }
}
