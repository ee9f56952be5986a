/*
 * Declares an object that holds a view and exposes its visibility, its on-screen size and
 * position, and sets of listeners told when the visibility or the on-screen location changes. It
 * also takes on detaching and full-screen behaviour from the two interfaces it extends. Size and
 * position can be read or set, and an anchor view can be watched, with watching paused, resumed or
 * stopped. Configuration changes reach it through onConfigurationChanged.
 */
package fr.m6.m6replay.media.presenter;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;

import fr.m6.m6replay.media.Detachable;
import fr.m6.m6replay.media.FullScreenable;

import java.util.Set;

public interface Presenter extends Detachable, FullScreenable {
    View getView();

    void setView(View view);

    boolean isVisible();

    void addOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    void removeOnVisibilityChangedListener(OnVisibilityChangedListener listener);

    Set<OnVisibilityChangedListener> getOnVisibilityChangedListeners();

    void addOnLocationOnScreenChangedListener(OnLocationOnScreenChangedListener listener);

    void removeOnLocationOnScreenChangedListener(OnLocationOnScreenChangedListener listener);

    Set<OnLocationOnScreenChangedListener> getOnLocationOnScreenChangedListeners();

    void removeOnRequestResetTransformsListener(OnRequestResetTransformsListener listener);

    Set<OnRequestResetTransformsListener> getOnRequestResetTransformsListeners();

    Set<FullScreenable.OnFullScreenModeChangedListener> getOnFullScreenModeChangedListeners();

    View getAnchor();

    Point getSize();

    Point getSize(Point size);

    Point getPosition();

    Point getPosition(Point position);

    void replace(Presenter presenter);

    void show();

    void hide();

    void notifyLocationOnScreenChanged();

    void setSize(int width, int height);

    void setPosition(int x, int y);

    void pauseWatchAnchor();

    void resumeWatchAnchor();

    void stopWatchAnchor();

    void onConfigurationChanged(Configuration newConfig);

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    interface OnLocationOnScreenChangedListener {
        /**
         * Reports the on-screen location as x and y together with width and height, all in one
         * call.
         */
        void onLocationOnScreenChanged(int x, int y, int width, int height);
    }

    interface OnRequestResetTransformsListener {
    }
}
