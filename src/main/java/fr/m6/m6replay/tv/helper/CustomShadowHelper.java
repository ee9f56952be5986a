/*
 * Gives a view group an elevation-based shadow with either a plain rectangle or a
 * rounded-rectangle outline, then moves its Z between a normal and a focused elevation.
 * addDynamicShadow sets the outline, stores both elevations in a ShadowImpl returned as an opaque
 * handle, and starts the view at the normal Z. setShadowFocusLevel must receive that same handle,
 * because it casts it back to ShadowImpl.
 */
package fr.m6.m6replay.tv.helper;

import android.graphics.Outline;
import android.support.v17.leanback.R;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

public final class CustomShadowHelper {
    private static final ViewOutlineProvider sOutlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, view.getWidth(), view.getHeight());
            outline.setAlpha(1.f);
        }
    };

    private static final CustomShadowHelper sInstance = new CustomShadowHelper();

    private CustomShadowHelper() {
    }

    public static CustomShadowHelper getInstance() {
        return sInstance;
    }

    static class RoundedRectHelper {

        private static final ViewOutlineProvider sOutlineProvider = new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The corner radius is read from resources on the first outline request and then
                // cached in a static field shared by every view. Zero means it has not been loaded
                // yet.
                if (sCornerRadius == 0) {
                    sCornerRadius =
                            view.getResources().getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
                }
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), sCornerRadius);
                outline.setAlpha(1f);
            }
        };

        private static int sCornerRadius = 0;

        static void setClipToRoundedOutline(View view, boolean enable) {
            // Disabling falls back to the background-derived outline and also turns clipping off.
            view.setOutlineProvider(enable ? sOutlineProvider : ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(enable);
        }
    }

    static class ShadowImpl {
        ViewGroup mShadowContainer;
        float mNormalZ;
        float mFocusedZ;
    }

    public Object addDynamicShadow(ViewGroup shadowContainer, float normalZ,
                                          float focusedZ, boolean roundedRect) {
        // Only the rounded case clips the container to its outline. The rectangle case sets the
        // outline without clipping.
        if (roundedRect) {
            RoundedRectHelper.setClipToRoundedOutline(shadowContainer, true);
        } else {
            shadowContainer.setOutlineProvider(sOutlineProvider);
        }
        ShadowImpl impl = new ShadowImpl();
        impl.mShadowContainer = shadowContainer;
        impl.mNormalZ = normalZ;
        impl.mFocusedZ = focusedZ;
        shadowContainer.setZ(impl.mNormalZ);
        shadowContainer.setTransitionGroup(true);
        return impl;
    }

    public void setShadowFocusLevel(Object data, float level) {
        ShadowImpl impl = (ShadowImpl) data;
        // Focus level interpolates linearly between the two elevations: with normal 2, focused 8
        // and level 0.5, z = 2 + 0.5 * 6 = 5. Levels outside 0..1 extrapolate past them. The value
        // -1 is a sentinel that drops Z to 0, not to the normal elevation.
        if (level != -1) {
            float z = impl.mNormalZ + level * (impl.mFocusedZ - impl.mNormalZ);
            impl.mShadowContainer.setZ(z);
        } else {
            impl.mShadowContainer.setZ(0.f);
        }
    }
}
