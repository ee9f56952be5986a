/*
 * Provides the shared base of a presenter, which tracks full-screen and detached state, visibility
 * transitions, an optional weakly held anchor view, five sets of listeners and the last two device
 * configurations. Subclasses supply doShow and doHide, and the class also relies on isVisible, the
 * int-based position and size setters and getters, and notifyLocationOnScreenChanged, none of
 * which it defines. show() and hide() wrap the hooks, sample visibility before the hook runs, and
 * notify visibility listeners only when the state actually flips. While an anchor is watched, a
 * pre-draw listener copies the anchor's screen position and size into the presenter before every
 * frame. replace() moves the view, geometry, full-screen state, anchor and all listeners from
 * another presenter onto this one.
 */
package fr.m6.m6replay.media.presenter;

import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import fr.m6.m6replay.media.Detachable;
import fr.m6.m6replay.media.FullScreenable;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractPresenter implements Presenter {
    private View mView;

    private boolean mFullScreen;
    private boolean mDetached;

    /**
     * The anchor is held weakly so the presenter does not keep it alive, and
     * mWatchAnchorListenerAdded records whether mOnPreDrawListener is currently registered on its
     * observer, so add and remove are never doubled.
     */
    private WeakReference<View> mAnchor;
    private boolean mWatchAnchorListenerAdded;

    /**
     * Both hold private copies of the configuration. mOldConfiguration lags one change behind
     * mConfiguration so that the two-argument onConfigurationChanged can diff them.
     */
    private Configuration mConfiguration;
    private Configuration mOldConfiguration;

    /**
     * Re-syncs the presenter geometry to the anchor just before each draw pass. Returning true
     * lets the pass go ahead unchanged.
     */
    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            matchAnchor(mAnchor);
            return true;
        }
    };

    private Set<OnVisibilityChangedListener> mOnVisibilityChangedListeners;
    private Set<OnLocationOnScreenChangedListener> mOnLocationOnScreenChangedListeners;
    private Set<OnRequestResetTransformsListener> mOnRequestResetTransformsListeners;
    private Set<FullScreenable.OnFullScreenModeChangedListener> mOnFullScreenModeChangedListeners;
    private Set<Detachable.OnDetachedModeChangedListener> mOnDetachedModeChangedListeners;

    /**
     * This is a scratch buffer for getLocationOnScreen, reused on every pre-draw call instead of
     * allocating a new array.
     */
    private final int[] mTempIntArr = new int[2];
    private final Point mTempPoint = new Point();

    public AbstractPresenter(Configuration configuration) {
        mConfiguration = new Configuration(configuration);
        mOldConfiguration = new Configuration(configuration);

        mOnVisibilityChangedListeners = new HashSet<>();
        mOnLocationOnScreenChangedListeners = new HashSet<>();
        mOnRequestResetTransformsListeners = new HashSet<>();
        mOnFullScreenModeChangedListeners = new HashSet<>();
        mOnDetachedModeChangedListeners = new HashSet<>();
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // An unchanged value is a no-op, so listeners only hear real changes. A visible presenter
        // is re-shown first, so the subclass lays the view out for the new mode before the
        // full-screen listeners run.
        if (mFullScreen != fullScreen) {
            mFullScreen = fullScreen;
            if (isVisible()) {
                show();
            }
            onFullScreenModeChanged(mFullScreen);
        }
    }

    @Override
    public void toggleFullScreen() {
        setFullScreen(!mFullScreen);
    }

    @Override
    public boolean isDetached() {
        return mDetached;
    }

    @Override
    public void setDetached(boolean detached) {
        // Clearing the detached state is always accepted, but setting it requires canBeDetached().
        // Since that returns false here, setDetached(true) is silently ignored unless a subclass
        // overrides it.
        if (!detached || canBeDetached()) {
            if (mDetached != detached) {
                mDetached = detached;
                onDetachedModeChanged(mDetached);
            }
        }
    }

    @Override
    public final void show() {
        if (getView() == null) {
            // This shouldn't happen, but things happen!
            return;
        }

        // Visibility is sampled before doShow. Calling show() on an already visible view therefore
        // re-lays it out and re-reports its location, but does not fire visibility listeners
        // again.
        boolean oldVisible = isVisible();
        doShow();

        // The location is reported on every show, including repeated ones such as those triggered
        // by geometry or full-screen changes.
        notifyLocationOnScreenChanged();
        if (!oldVisible) { // We just get shown
            onVisibilityChanged(true);
        }
    }

    @Override
    public final void hide() {
        if (getView() == null) {
            // This shouldn't happen, but things happen!
            return;
        }

        // As in show(), listeners fire only on a visible-to-hidden transition. No location is
        // reported on hide.
        boolean oldVisible = isVisible();
        doHide();

        if (oldVisible) { // We just get hidden
            onVisibilityChanged(false);
        }
    }

    @Override
    public Point getPosition() {
        // Passes null so that the subclass implementation allocates the returned Point.
        return getPosition(null);
    }

    @Override
    public Point getSize() {
        return getSize(null);
    }

    public void startWatchAnchor(View anchor) {
        // Any previously watched anchor is released first, so the pre-draw listener never stays on
        // an old anchor's observer. A null anchor simply leaves watching stopped.
        stopWatchAnchor();

        if (anchor == null) {
            return;
        }

        mAnchor = new WeakReference<>(anchor);
        resumeWatchAnchor();
    }

    @Override
    public void stopWatchAnchor() {
        // Pausing must come before the reference is cleared, because pauseWatchAnchor needs the
        // anchor to reach its ViewTreeObserver.
        pauseWatchAnchor();
        mAnchor = null;
    }

    @Override
    public void resumeWatchAnchor() {
        View anchor = mAnchor != null ? mAnchor.get() : null;
        // Nothing happens if the anchor has been collected or the listener is already registered.
        // The immediate matchAnchor syncs geometry without waiting for the next frame.
        if (anchor != null && !mWatchAnchorListenerAdded) {
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.addOnPreDrawListener(mOnPreDrawListener);
            mWatchAnchorListenerAdded = true;

            matchAnchor(mAnchor);
        }
    }

    @Override
    public void pauseWatchAnchor() {
        View anchor = mAnchor != null ? mAnchor.get() : null;
        if (anchor != null && mWatchAnchorListenerAdded) {
            ViewTreeObserver observer = anchor.getViewTreeObserver();
            observer.removeOnPreDrawListener(mOnPreDrawListener);
            mWatchAnchorListenerAdded = false;
        }
    }

    private void matchAnchor(WeakReference<View> weakAnchor) {
        View anchor = weakAnchor != null ? weakAnchor.get() : null;
        // The anchor is skipped until it has been laid out, since before that its size and
        // location are not final. For example, an anchor at screen (0, 300) sized 1080x608 leads
        // to setPosition(0, 300) and setSize(1080, 608).
        if (anchor != null && ViewCompat.isLaidOut(anchor)) {
            anchor.getLocationOnScreen(mTempIntArr);
            setPosition(mTempIntArr[0], mTempIntArr[1]);
            setSize(anchor.getWidth(), anchor.getHeight());
        }
    }

    @Override
    public void setView(View view) {
        // Hiding happens while mView is still the old view, so doHide detaches the old view. The
        // new view is then shown only if the old one was visible.
        if (mView == view) {
            return;
        }

        boolean oldVisible = isVisible();
        hide();

        mView = view;

        if (oldVisible) {
            show();
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public View getAnchor() {
        return mAnchor != null ? mAnchor.get() : null;
    }

    public void setPosition(Point position) {
        // Null input is ignored, so replace() can pass through whatever the other presenter
        // returns.
        if (position == null) {
            return;
        }
        setPosition(position.x, position.y);
    }

    public void setSize(Point size) {
        if (size == null) {
            return;
        }
        setSize(size.x, size.y);
    }

    @Override
    public void replace(Presenter presenter) {
        // Backup useful data
        boolean visible = presenter.isVisible();
        boolean fullScreen = presenter.isFullScreen();
        // The sets are copied because the getters return live unmodifiable views. Removing
        // listeners while looping over those views would throw ConcurrentModificationException.
        Set<OnVisibilityChangedListener> visibilityListeners = new HashSet<>(presenter.getOnVisibilityChangedListeners());
        Set<OnLocationOnScreenChangedListener> locationListeners = new HashSet<>(presenter.getOnLocationOnScreenChangedListeners());
        Set<OnRequestResetTransformsListener> transformsListeners = new HashSet<>(presenter.getOnRequestResetTransformsListeners());
        Set<FullScreenable.OnFullScreenModeChangedListener> fullScreenListeners = new HashSet<>(presenter.getOnFullScreenModeChangedListeners());
        Set<Detachable.OnDetachedModeChangedListener> detachedListeners = new HashSet<>(presenter.getOnDetachedModeChangedListeners());

        // Hide and disable the other presenter
        for (OnVisibilityChangedListener listener : visibilityListeners) {
            // Listeners are detached before the other presenter is hidden and leaves full screen,
            // so those transitions are not reported to them.
            presenter.removeOnVisibilityChangedListener(listener);
        }
        for (OnLocationOnScreenChangedListener listener : locationListeners) {
            presenter.removeOnLocationOnScreenChangedListener(listener);
        }
        for (OnRequestResetTransformsListener listener : transformsListeners) {
            presenter.removeOnRequestResetTransformsListener(listener);
        }
        for (FullScreenable.OnFullScreenModeChangedListener listener : fullScreenListeners) {
            presenter.removeOnFullScreenModeChangedListener(listener);
        }
        for (Detachable.OnDetachedModeChangedListener listener : detachedListeners) {
            presenter.removeOnDetachedModeChangedListener(listener);
        }

        presenter.hide();
        presenter.setFullScreen(false);

        // Enable "this"
        setView(presenter.getView());
        // The view is taken after presenter.hide(), so it has no parent and setView does not show
        // it yet.
        setPosition(presenter.getPosition());
        setSize(presenter.getSize());
        setFullScreen(fullScreen);
        // This presenter registers on the anchor before the old one stops watching it. The shared
        // anchor is therefore never left unwatched.
        startWatchAnchor(presenter.getAnchor());
        presenter.stopWatchAnchor();

        // Listeners are added only after the geometry and full-screen state are applied, so that
        // setup does not notify them. The final show() then reports visibility to them.
        for (OnVisibilityChangedListener listener : visibilityListeners) {
            addOnVisibilityChangedListener(listener);
        }
        for (OnLocationOnScreenChangedListener listener : locationListeners) {
            addOnLocationOnScreenChangedListener(listener);
        }
        for (OnRequestResetTransformsListener listener : transformsListeners) {
            addOnRequestResetTransformsListener(listener);
        }
        for (FullScreenable.OnFullScreenModeChangedListener listener : fullScreenListeners) {
            addOnFullScreenModeChangedListener(listener);
        }
        for (Detachable.OnDetachedModeChangedListener listener : detachedListeners) {
            addOnDetachedModeChangedListener(listener);
        }

        if (visible) {
            show();
        }
    }

    @Override
    public void addOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListeners.add(listener);
    }

    @Override
    public void addOnLocationOnScreenChangedListener(OnLocationOnScreenChangedListener listener) {
        mOnLocationOnScreenChangedListeners.add(listener);
    }

    public void addOnRequestResetTransformsListener(OnRequestResetTransformsListener listener) {
        mOnRequestResetTransformsListeners.add(listener);
    }

    @Override
    public void addOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        mOnFullScreenModeChangedListeners.add(listener);
    }

    @Override
    public void addOnDetachedModeChangedListener(Detachable.OnDetachedModeChangedListener listener) {
        mOnDetachedModeChangedListeners.add(listener);
    }

    @Override
    public void removeOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListeners.remove(listener);
    }

    @Override
    public void removeOnLocationOnScreenChangedListener(OnLocationOnScreenChangedListener listener) {
        mOnLocationOnScreenChangedListeners.remove(listener);
    }

    @Override
    public void removeOnRequestResetTransformsListener(OnRequestResetTransformsListener listener) {
        mOnRequestResetTransformsListeners.remove(listener);
    }

    @Override
    public void removeOnFullScreenModeChangedListener(FullScreenable.OnFullScreenModeChangedListener listener) {
        mOnFullScreenModeChangedListeners.remove(listener);
    }

    @Override
    public void removeOnDetachedModeChangedListener(Detachable.OnDetachedModeChangedListener listener) {
        mOnDetachedModeChangedListeners.remove(listener);
    }

    @Override
    public Set<OnVisibilityChangedListener> getOnVisibilityChangedListeners() {
        // The returned view stays backed by the live set, so later adds and removes show through
        // it. Copy it for a stable snapshot.
        return Collections.unmodifiableSet(mOnVisibilityChangedListeners);
    }

    @Override
    public Set<OnLocationOnScreenChangedListener> getOnLocationOnScreenChangedListeners() {
        return Collections.unmodifiableSet(mOnLocationOnScreenChangedListeners);
    }

    @Override
    public Set<OnRequestResetTransformsListener> getOnRequestResetTransformsListeners() {
        return Collections.unmodifiableSet(mOnRequestResetTransformsListeners);
    }

    @Override
    public Set<FullScreenable.OnFullScreenModeChangedListener> getOnFullScreenModeChangedListeners() {
        return Collections.unmodifiableSet(mOnFullScreenModeChangedListeners);
    }

    @Override
    public Set<Detachable.OnDetachedModeChangedListener> getOnDetachedModeChangedListeners() {
        return Collections.unmodifiableSet(mOnDetachedModeChangedListeners);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // The order is: update the current configuration, call the hook with old and new, then let
        // old catch up. For a portrait-to-landscape rotation, the hook sees old PORTRAIT and new
        // LANDSCAPE and calls onOrientationChanged(LANDSCAPE).
        mConfiguration.setTo(configuration);
        onConfigurationChanged(mOldConfiguration, mConfiguration);
        mOldConfiguration.setTo(mConfiguration);
    }

    protected void onConfigurationChanged(Configuration oldConfiguration, Configuration newConfiguration) {
        // Notify screen rotations
        if (oldConfiguration.orientation != newConfiguration.orientation) {
            onOrientationChanged(newConfiguration.orientation);
        }
    }

    protected void onOrientationChanged(int newOrientation) {
        // Do nothing by default
    }

    protected Configuration getConfiguration() {
        return mConfiguration;
    }

    /**
     * This method is a hook for implemented Presenters from the Presenter itself.
     * <p>
     * This method contains the actual code to make the view visible.
     */
    protected abstract void doShow();

    /**
     * This method is a hook for implemented Presenters from the Presenter itself.
     * <p>
     * This method contains the actual code to make the view not visible.
     */
    protected abstract void doHide();

    protected void onVisibilityChanged(boolean visible) {
        // The loop runs over the live HashSet in unspecified order. A callback must not add or
        // remove visibility listeners while it is being notified.
        for (OnVisibilityChangedListener listener : mOnVisibilityChangedListeners) {
            listener.onVisibilityChanged(visible);
        }
    }

    protected void onFullScreenModeChanged(boolean fullScreen) {
        for (FullScreenable.OnFullScreenModeChangedListener listener : mOnFullScreenModeChangedListeners) {
            listener.onFullScreenModeChanged(fullScreen);
        }
    }

    /**
     * Delegate method for implemented Presenters to alert Presenter's listeners of the new
     * location on screen and size of the view.
     */
    protected void notifyLocationOnScreenChanged(int x, int y, int width, int height) {
        for (OnLocationOnScreenChangedListener listener : mOnLocationOnScreenChangedListeners) {
            listener.onLocationOnScreenChanged(x, y, width, height);
        }
    }

    public void onDetachedModeChanged(boolean detached) {
        // This is called by setDetached only when the detached flag really changes.
        for (Detachable.OnDetachedModeChangedListener listener : mOnDetachedModeChangedListeners) {
            listener.onDetachedModeChanged(detached);
        }
    }

    /**
     * The default refuses detaching, which makes setDetached(true) a no-op.
     */
    public boolean canBeDetached() {
        return false;
    }
}
