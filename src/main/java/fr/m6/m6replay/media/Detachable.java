package fr.m6.m6replay.media;

import java.util.Set;

/**
 * Something that can be detached from its place (and dragged), and tells its listeners when that
 * mode changes.
 */
public interface Detachable {
    boolean isDetached();

    void setDetached(boolean detached);

    void addOnDetachedModeChangedListener(OnDetachedModeChangedListener listener);

    void removeOnDetachedModeChangedListener(OnDetachedModeChangedListener listener);

    Set<OnDetachedModeChangedListener> getOnDetachedModeChangedListeners();

    interface OnDetachedModeChangedListener {
        void onDetachedModeChanged(boolean detached);
    }
}
