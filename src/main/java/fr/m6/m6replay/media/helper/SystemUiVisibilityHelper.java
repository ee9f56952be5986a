/*
 * Each request replaces the view's whole set of system UI flags with one of two values. A null
 * view turns every request into a no-op.
 */
package fr.m6.m6replay.media.helper;

import android.view.View;

/**
 * Shows or hides the system bars (immersive full screen) through a view of the window.
 */
public class SystemUiVisibilityHelper {
    /**
     * The LAYOUT_ flags keep content laid out behind the bars, so the layout does not jump when
     * the bars come and go.
     */
    private static final int HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final View mView;

    public SystemUiVisibilityHelper(View view) {
        mView = view;
    }

    public void requestSystemUiVisible(boolean visible) {
        if (mView != null) {
            mView.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE : HIDDEN_FLAGS);
        }
    }
}
