/*
 * Shows a player view by adding it as a child of an embedded or a full-screen ViewGroup, which may
 * be the same one, and moves it between them when full-screen mode toggles. Visibility is nothing
 * more than the view having a parent. Embedded position and size live in margin layout params as
 * offsets from the embedded container, while the full-screen params stay MATCH_PARENT. Four
 * presenter configurations (embedded or full screen, each in portrait or landscape) are bits in
 * mAllowedConfigurations. When a full-screen request or a device rotation lands on a disallowed
 * one, the class flips full-screen state or forces orientation through OrientationManager to reach
 * an allowed one.
 */
package fr.m6.m6replay.media.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.m6.m6replay.media.helper.SystemUiVisibilityHelper;
import fr.m6.m6replay.media.helper.orientation.OrientationManager;

public class FrameLayoutPresenter extends AbstractPresenter implements ActivityPresenter {
    // Presenter configurations, used as bit flags in mAllowedConfigurations
    private static final int P_EMBEDDED = 1;
    /**
     * Each configuration is a distinct bit, so checking membership is a single AND. P_EMBEDDED is
     * the portrait embedded case.
     */
    private static final int P_EMBEDDED_LANDSCAPE = 2;
    private static final int P_FULL_SCREEN_PORTRAIT = 4;
    private static final int P_FULL_SCREEN = 8;

    private ViewGroup mEmbeddedFrameLayout;
    private ViewGroup mFullScreenFrameLayout;
    /**
     * Position and size setters change only mEmbeddedParams. mFullScreenParams keeps the
     * MATCH_PARENT, top-left values from newLayoutParams.
     */
    private ViewGroup.MarginLayoutParams mEmbeddedParams;
    private ViewGroup.MarginLayoutParams mFullScreenParams;

    private boolean mRelaxOrientationWhenVisible;

    private int mAllowedConfigurations;

    private Activity mActivity;
    private SystemUiVisibilityHelper mSystemUiVisibilityHelper;

    private int[] mTempIntArr = new int[2];

    // Uses separate FrameLayouts for the embedded and the full screen modes
    public FrameLayoutPresenter(Activity activity, FrameLayout embeddedFrameLayout, FrameLayout fullScreenFrameLayout) {
        super(activity.getResources().getConfiguration());

        // All four bits are set (1|2|4|8 = 15), so every configuration starts out allowed.
        mAllowedConfigurations = P_EMBEDDED | P_EMBEDDED_LANDSCAPE | P_FULL_SCREEN | P_FULL_SCREEN_PORTRAIT;

        mActivity = activity;

        mEmbeddedFrameLayout = embeddedFrameLayout;
        mFullScreenFrameLayout = fullScreenFrameLayout;

        mEmbeddedParams = newLayoutParams();
        mFullScreenParams = newLayoutParams();

        mSystemUiVisibilityHelper = new SystemUiVisibilityHelper(mEmbeddedFrameLayout);
    }

    // Uses the same FrameLayout for the embedded and the full screen modes
    public FrameLayoutPresenter(Activity activity, FrameLayout frameLayout) {
        // With a single layout, the other container in doShow is the current one, so a mode change
        // only swaps which params object the view uses.
        this(activity, frameLayout, frameLayout);
    }

    @Override
    public boolean canToggleFullScreen() {
        // Toggling needs at least one full-screen and one embedded configuration to be allowed.
        return isFullScreenAllowed() && isEmbeddedAllowed();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen != isFullScreen()) {
            // For example, take embedded portrait (1) with fullScreen=true. If full-screen
            // portrait (4) is allowed, the state is set directly. Otherwise, if full-screen
            // landscape (8) is allowed, applyPresenterConfiguration goes full screen and may force
            // landscape. If neither is allowed, the request is dropped.
            int presenterConfiguration = getPresenterConfiguration();
            // Same orientation, other full screen state
            int nextPresenterConfiguration = switchPresenterConfigurationFullScreen(presenterConfiguration);
            // Not allowed: try the other orientation
            if (!isPresenterConfigurationAllowed(nextPresenterConfiguration)) {
                nextPresenterConfiguration = switchPresenterConfigurationOrientation(nextPresenterConfiguration);
                // The new configuration is allowed: force orientation
                if (isPresenterConfigurationAllowed(nextPresenterConfiguration)) {
                    applyPresenterConfiguration(nextPresenterConfiguration);
                }
            } else { // The other configuration is allowed: set full screen
                setFullScreenInternal(fullScreen);
            }
        }
    }

    /**
     * This skips the configuration rules and calls the base, which re-shows the view and notifies
     * listeners.
     */
    private void setFullScreenInternal(boolean fullScreen) {
        if (fullScreen != isFullScreen()) {
            super.setFullScreen(fullScreen);
        }
    }

    @Override
    public void doShow() {
        if (isVisible()) {
            // After a full-screen flip, the current container changes while the view still sits in
            // the old one. This parent check detects that case and moves the view.
            if (getCurrentFrameLayout() == getView().getParent()) {
                // If it was visible, just update layout params
                getView().setLayoutParams(getCurrentLayoutParams());
            } else {
                // Otherwise, remove the view from the other FrameLayout and add it to the current one
                getOtherFrameLayout().removeView(getView());
                getCurrentFrameLayout().addView(getView(), getCurrentLayoutParams());
            }
        } else {
            // If it was not visible, simply add it to the current frame layout
            getCurrentFrameLayout().addView(getView(), getCurrentLayoutParams());
            // These run after addView, so isVisible() is already true and orientation relaxing and
            // configuration sanitizing both apply.
            updateOrientation();
            updatePresenterConfiguration();
            updateSystemUiVisibility();
        }
        // Requests a new layout so that updated margins or size take effect.
        getView().requestLayout();
    }

    @Override
    public void doHide() {
        if (isVisible()) {
            // The view is removed before the updates, so they see isVisible() false, restore
            // orientation and request the system UI to be visible.
            getCurrentFrameLayout().removeView(getView());
            updateOrientation();
            updateSystemUiVisibility();
        }
    }

    @Override
    public boolean isVisible() {
        View view = getView();
        // Any removal of the view from its parent, even from outside this class, counts as hidden.
        return view != null && view.getParent() != null;
    }

    @Override
    public void setPosition(int x, int y) {
        // Screen coordinates are turned into margins relative to the embedded container. For a
        // container at (0, 200), setPosition(0, 500) stores leftMargin 0 and topMargin 300.
        mEmbeddedFrameLayout.getLocationOnScreen(mTempIntArr);

        x -= mTempIntArr[0];
        y -= mTempIntArr[1];

        if (x != mEmbeddedParams.leftMargin || y != mEmbeddedParams.topMargin) {
            mEmbeddedParams.leftMargin = x;
            mEmbeddedParams.topMargin = y;

            // If it is visible and we're not in full screen (meaning we can see it), refresh layout
            if (isVisible() && !isFullScreen()) {
                show();
            }
        }
    }

    @Override
    public Point getPosition(Point outPoint) {
        // This reverses setPosition: the margins plus the container's screen location give the
        // screen position, for example 300 + 200 = 500.
        if (outPoint == null) {
            outPoint = new Point();
        }
        mEmbeddedFrameLayout.getLocationOnScreen(mTempIntArr);
        outPoint.set(mEmbeddedParams.leftMargin + mTempIntArr[0], mEmbeddedParams.topMargin + mTempIntArr[1]);
        return outPoint;
    }

    @Override
    public void setSize(int width, int height) {
        // Only the embedded size is stored. In full screen it takes effect the next time the view
        // is shown embedded.
        if (width != mEmbeddedParams.width || height != mEmbeddedParams.height) {
            mEmbeddedParams.width = width;
            mEmbeddedParams.height = height;

            // If it is visible and we're not in full screen (meaning we can see it), refresh layout
            if (isVisible() && !isFullScreen()) {
                show();
            }
        }
    }

    @Override
    public Point getSize(Point outPoint) {
        // Until setSize is called this returns MATCH_PARENT (-1) for both values, taken from
        // newLayoutParams.
        if (outPoint == null) {
            outPoint = new Point();
        }
        outPoint.set(mEmbeddedParams.width, mEmbeddedParams.height);
        return outPoint;
    }

    /**
     * Containers and params are chosen from the current full-screen flag. With a single layout,
     * both getters return the same ViewGroup.
     */
    private ViewGroup getCurrentFrameLayout() {
        return isFullScreen() ? mFullScreenFrameLayout : mEmbeddedFrameLayout;
    }

    private ViewGroup getOtherFrameLayout() {
        return isFullScreen() ? mEmbeddedFrameLayout : mFullScreenFrameLayout;
    }

    private ViewGroup.MarginLayoutParams getCurrentLayoutParams() {
        return isFullScreen() ? mFullScreenParams : mEmbeddedParams;
    }

    @SuppressLint("RtlHardcoded")
    private FrameLayout.LayoutParams newLayoutParams() {
        // Default gravity is top|left
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
    }

    public boolean shouldRelaxOrientationWhenVisible() {
        return mRelaxOrientationWhenVisible;
    }

    /**
     * Rotation needs at least one portrait and one landscape configuration to be allowed.
     */
    private boolean canRotate() {
        return isPortraitAllowed() && isLandscapeAllowed();
    }

    private int getPresenterConfiguration(int orientation) {
        int pc;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            pc = isFullScreen() ? P_FULL_SCREEN_PORTRAIT : P_EMBEDDED;
        } else { // landscape or undefined
            pc = isFullScreen() ? P_FULL_SCREEN : P_EMBEDDED_LANDSCAPE;
        }
        return pc;
    }

    private int getPresenterConfiguration() {
        return getPresenterConfiguration(getConfiguration().orientation);
    }

    private boolean isFullScreenAllowed() {
        return isPresenterConfigurationAllowed(P_FULL_SCREEN) || isPresenterConfigurationAllowed(P_FULL_SCREEN_PORTRAIT);
    }

    private boolean isEmbeddedAllowed() {
        return isPresenterConfigurationAllowed(P_EMBEDDED_LANDSCAPE) || isPresenterConfigurationAllowed(P_EMBEDDED);
    }

    private boolean isPortraitAllowed() {
        return isPresenterConfigurationAllowed(P_FULL_SCREEN_PORTRAIT) || isPresenterConfigurationAllowed(P_EMBEDDED);
    }

    private boolean isLandscapeAllowed() {
        return isPresenterConfigurationAllowed(P_FULL_SCREEN) || isPresenterConfigurationAllowed(P_EMBEDDED_LANDSCAPE);
    }

    private boolean isPresenterConfigurationAllowed(int presenterConfiguration) {
        // For example, 4 & 15 = 4 > 0 is allowed, while a value whose bit is cleared yields 0.
        return (presenterConfiguration & mAllowedConfigurations) > 0;
    }

    private int sanitizePresenterConfiguration(int presenterConfiguration) {
        // An allowed value is returned as is. Otherwise the candidates are tried in order: flip
        // full screen, flip orientation, then flip both. If P_EMBEDDED were disallowed and only 8
        // allowed, the candidates 4, 2 and 8 would yield 8.
        if (!isPresenterConfigurationAllowed(presenterConfiguration)) {
            int[] configurations = new int[3];
            // Check if the other full screen state in the same orientation is allowed
            configurations[0] = switchPresenterConfigurationFullScreen(presenterConfiguration);

            // Check if an orientation change from "this" configuration is allowed
            configurations[1] = switchPresenterConfigurationOrientation(presenterConfiguration);

            // Check if an orientation change from the new configuration is allowed
            configurations[2] = switchPresenterConfigurationOrientation(configurations[0]);

            boolean validated = false;
            for (int nextConfiguration : configurations) {
                if (isPresenterConfigurationAllowed(nextConfiguration)) {
                    presenterConfiguration = nextConfiguration;
                    validated = true;
                    break;
                }
            }

            if (!validated) {
                throw new IllegalStateException("Allowed configuration not found");
            }
        }

        return presenterConfiguration;
    }

    private void applyPresenterConfiguration(int presenterConfiguration) {
        // A disallowed configuration is ignored. Orientation is forced only when
        // relaxing-on-visible is on or OrientationManager reports the activity as relaxed.
        if (isPresenterConfigurationAllowed(presenterConfiguration)) {
            // Set the FullScreen state
            setFullScreenInternal(isPresenterConfigurationFullScreen(presenterConfiguration));
            // Set the new orientation
            if (shouldRelaxOrientationWhenVisible() || OrientationManager.getInstance().isRelaxed(mActivity)) {
                OrientationManager.getInstance().forceOrientation(this, mActivity, getPresenterConfigurationOrientation(presenterConfiguration), canRotate());
            }
        }
    }

    private void updateOrientation() {
        // Orientation is relaxed only when the setting is on, both orientations are allowed and
        // the view is shown. Every other case restores it.
        if (shouldRelaxOrientationWhenVisible() && canRotate() && isVisible()) {
            OrientationManager.getInstance().relaxOrientation(this, mActivity);
        } else {
            OrientationManager.getInstance().restoreOrientation(this, mActivity);
        }
    }

    private void updatePresenterConfiguration() {
        if (isVisible()) {
            // Runs only while visible. Sanitizing throws IllegalStateException if no configuration
            // is allowed.
            applyPresenterConfiguration(sanitizePresenterConfiguration(getPresenterConfiguration()));
        }
    }

    private void updateSystemUiVisibility() {
        // The system UI is asked to hide only when the view is both visible and full screen.
        boolean requestVisible = !isFullScreen() || !isVisible();
        mSystemUiVisibilityHelper.requestSystemUiVisible(requestVisible);
    }

    @Override
    protected void onFullScreenModeChanged(boolean fullScreen) {
        // Listeners are told first, then the system UI is updated to match the new mode.
        super.onFullScreenModeChanged(fullScreen);
        updateSystemUiVisibility();
    }

    @Override
    protected void onOrientationChanged(int newOrientation) {
        super.onOrientationChanged(newOrientation);
        // For example, if a visible embedded view is rotated to landscape and 2 is disallowed, it
        // tries 8 (go full screen). If 8 is also disallowed, it uses 1, which forces portrait
        // back.
        int presenterConfiguration = getPresenterConfiguration(newOrientation);
        if (isVisible() && !isPresenterConfigurationAllowed(presenterConfiguration)) {
            // If the presenter configuration is not allowed, try the other full screen state
            int nextPresenterConfiguration = switchPresenterConfigurationFullScreen(presenterConfiguration);
            // The other full screen state is not allowed,
            // keep the full screen state and switch back the orientation
            if (!isPresenterConfigurationAllowed(nextPresenterConfiguration)) {
                nextPresenterConfiguration = switchPresenterConfigurationOrientation(presenterConfiguration);
            }
            applyPresenterConfiguration(nextPresenterConfiguration);
        }
    }

    @Override
    public void notifyLocationOnScreenChanged() {
        // This reports the view's own screen location together with the embedded size. show()
        // calls it only after checking that the view is non-null.
        getView().getLocationOnScreen(mTempIntArr);
        notifyLocationOnScreenChanged(mTempIntArr[0], mTempIntArr[1], mEmbeddedParams.width, mEmbeddedParams.height);
    }

    private int getPresenterConfigurationOrientation(int presenterConfiguration) {
        // Only 4 and 1 are portrait. Every other value, including unknown ones, maps to landscape.
        boolean portrait = presenterConfiguration == P_FULL_SCREEN_PORTRAIT | presenterConfiguration == P_EMBEDDED;
        return portrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isPresenterConfigurationFullScreen(int presenterConfiguration) {
        return presenterConfiguration == P_FULL_SCREEN_PORTRAIT || presenterConfiguration == P_FULL_SCREEN;
    }

    /**
     * This pairs each orientation's embedded and full-screen configurations. Unknown values come
     * back unchanged.
     */
    private int switchPresenterConfigurationFullScreen(int presenterConfiguration) {
        int pc;
        switch (presenterConfiguration) {
            case P_FULL_SCREEN_PORTRAIT:
                pc = P_EMBEDDED;
                break;
            case P_FULL_SCREEN:
                pc = P_EMBEDDED_LANDSCAPE;
                break;
            case P_EMBEDDED_LANDSCAPE:
                pc = P_FULL_SCREEN;
                break;
            case P_EMBEDDED:
                pc = P_FULL_SCREEN_PORTRAIT;
                break;
            default:
                pc = presenterConfiguration;
                break;
        }
        return pc;
    }

    /**
     * This pairs each mode's portrait and landscape configurations. Unknown values come back
     * unchanged.
     */
    private int switchPresenterConfigurationOrientation(int presenterConfiguration) {
        int pc;
        switch (presenterConfiguration) {
            case P_FULL_SCREEN_PORTRAIT:
                pc = P_FULL_SCREEN;
                break;
            case P_FULL_SCREEN:
                pc = P_FULL_SCREEN_PORTRAIT;
                break;
            case P_EMBEDDED_LANDSCAPE:
                pc = P_EMBEDDED;
                break;
            case P_EMBEDDED:
                pc = P_EMBEDDED_LANDSCAPE;
                break;
            default:
                pc = presenterConfiguration;
                break;
        }
        return pc;
    }
}
