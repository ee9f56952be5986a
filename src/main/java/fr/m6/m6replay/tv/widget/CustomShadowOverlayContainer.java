/*
 * Wraps a leanback shadow container so that its shadow is built lazily during measuring, through
 * the app's own static or dynamic shadow helpers, and is hidden whenever the wrapped view is not
 * shown. onMeasure sets the focus level from hasFocus, setShadowFocusLevel clamps it to 0..1 or
 * forces -1 while hidden, and setShadowLevel passes it to the helper that matches the shadow type.
 * The rounded-corner flag from initialize and the Z heights from useDynamicShadow are read only
 * when the shadow is first built, so later changes do not reach a shadow that already exists.
 */
package fr.m6.m6replay.tv.widget;

import android.content.Context;
import android.support.v17.leanback.widget.ShadowOverlayContainer;

import fr.m6.m6replay.tv.helper.CustomShadowHelper;
import fr.m6.m6replay.tv.helper.CustomStaticShadowHelper;

public class CustomShadowOverlayContainer extends ShadowOverlayContainer {
    private Object mShadowImpl;

    private float mUnfocusedZ;
    private float mFocusedZ;
    private boolean mHideShadow;
    private boolean roundedCorners;

    public CustomShadowOverlayContainer(Context context) {
        super(context, null, 0);
    }

    @Override
    public void initialize(boolean dynamicShadowAllowed, boolean lowPerf, boolean roundedCorners) {
        super.initialize(dynamicShadowAllowed, lowPerf, roundedCorners);
        this.roundedCorners = roundedCorners;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getWrappedView() != null) {
            //Super measure at the beginning
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (getWrappedView().isShown()) {
                mHideShadow = false;
                // Built once, on the first measure where the wrapped view is shown; a shadow type
                // matching neither case leaves mShadowImpl null, so this is tried again on every
                // such measure.
                if(mShadowImpl == null) {
                    setShadow();
                }

                if(hasFocus()){
                    setShadowFocusLevel(1.0f);
                } else {
                    setShadowFocusLevel(0.0f);
                }
            } else if(mShadowImpl != null) {
                mHideShadow = true;
                setShadowFocusLevel(-1.0f);
            }
        }
    }

    private void setShadow() {
        switch (getShadowType()) {
            case ShadowOverlayContainer.SHADOW_STATIC:
                mShadowImpl = CustomStaticShadowHelper.getInstance().addStaticShadow(this, roundedCorners);
                break;
            case ShadowOverlayContainer.SHADOW_DYNAMIC:
                mShadowImpl = CustomShadowHelper.getInstance().addDynamicShadow(this, mUnfocusedZ, mFocusedZ, roundedCorners);
                break;
        }
    }

    @Override
    public void setShadowFocusLevel(float level) {
        // Levels that arrive before the shadow exists are dropped; the next measure sets the level
        // again from the focus state.
        if (mShadowImpl != null) {
            if(!mHideShadow) {
                // Clamp between 0 and 1
                if (level < 0) {
                    level = 0;
                } else if (level > 1) {
                    level = 1;
                }
            } else {
                //Hide the shadow which is not displayed
                level = -1;
            }
            setShadowLevel(level);
        }
    }

    private void setShadowLevel(float level) {
        switch (getShadowType()) {
            case ShadowOverlayContainer.SHADOW_STATIC:
                CustomStaticShadowHelper.getInstance().setShadowFocusLevel(mShadowImpl, level);
                break;
            case ShadowOverlayContainer.SHADOW_DYNAMIC:
                CustomShadowHelper.getInstance().setShadowFocusLevel(mShadowImpl, level);
                break;
        }
    }

    @Override
    public void useDynamicShadow(float shadowZ, float shadowFocusedZ) {
        super.useDynamicShadow(shadowZ, shadowFocusedZ);
        // When dynamic shadows are not supported, both heights keep their previous values, which
        // are 0 until a supported call stores them.
        if (supportsDynamicShadow()) {
            mUnfocusedZ = shadowZ;
            mFocusedZ = shadowFocusedZ;
        }
    }
}
