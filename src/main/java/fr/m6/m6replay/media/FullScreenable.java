package fr.m6.m6replay.media;

/**
 * Something that can be shown full screen, and tells its listeners when that mode changes.
 */
public interface FullScreenable {
    boolean isFullScreen();

    void setFullScreen(boolean fullScreen);

    void toggleFullScreen();

    boolean canToggleFullScreen();

    void addOnFullScreenModeChangedListener(OnFullScreenModeChangedListener listener);

    void removeOnFullScreenModeChangedListener(OnFullScreenModeChangedListener listener);

    interface OnFullScreenModeChangedListener {
        void onFullScreenModeChanged(boolean fullScreen);
    }
}
