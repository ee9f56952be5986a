package fr.m6.m6replay.tv.helper;

import android.support.v17.leanback.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static counterpart of CustomShadowHelper: leanback's two shadow layers (normal and focused)
 * behind the wrapped view, cross-faded by the focus level. Level -1 hides both.
 */
public final class CustomStaticShadowHelper {
    private static final CustomStaticShadowHelper sInstance = new CustomStaticShadowHelper();

    private CustomStaticShadowHelper() {
    }

    public static CustomStaticShadowHelper getInstance() {
        return sInstance;
    }

    static class ShadowImpl {
        View mNormalShadow;
        View mFocusShadow;
    }

    /**
     * Returns a handle that must be passed back to setShadowFocusLevel. The layers are the
     * nine-patches of lb_shadow, drawn around the view whatever its corners.
     */
    public Object addStaticShadow(ViewGroup shadowContainer, boolean roundedCorners) {
        // The leanback container may already hold the layers; they are added only once.
        if (shadowContainer.findViewById(R.id.lb_shadow_normal) == null) {
            LayoutInflater.from(shadowContainer.getContext()).inflate(R.layout.lb_shadow, shadowContainer, true);
        }
        ShadowImpl impl = new ShadowImpl();
        impl.mNormalShadow = shadowContainer.findViewById(R.id.lb_shadow_normal);
        impl.mFocusShadow = shadowContainer.findViewById(R.id.lb_shadow_focused);
        return impl;
    }

    public void setShadowFocusLevel(Object data, float level) {
        // Throws ClassCastException unless data came from addStaticShadow.
        ShadowImpl impl = (ShadowImpl) data;
        if (level != -1) {
            impl.mNormalShadow.setAlpha(1 - level);
            impl.mFocusShadow.setAlpha(level);
        } else {
            impl.mNormalShadow.setAlpha(0);
            impl.mFocusShadow.setAlpha(0);
        }
    }
}
