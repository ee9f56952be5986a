/*
 * Rewrites measure specs so a view group keeps a width-to-height ratio; the owning container calls
 * onMeasure and then measures itself with the returned specs. The ratio comes from width_ratio
 * divided by height_ratio in XML, or from setRatio, and whichever dimension is exact drives the
 * other. Changes to the ratio or to the enabled flag request a new layout only when the group has
 * children.
 */
package fr.m6.m6replay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import fr.m6.m6replay.lib.R;

public class AspectRatioHelper {

    private ViewGroup mViewGroup;
    /**
     * Width divided by height; 0 until it is set from XML or through setRatio.
     */
    private float mRatio;
    private boolean mEnabled;
    private boolean mForceWidth;
    private boolean mForceHeight;

    public AspectRatioHelper(ViewGroup v) {
        mRatio = 0.f;
        mEnabled = true;
        mForceWidth = false;
        mForceHeight = false;

        mViewGroup = v;
    }

    public void readStyleParameters(Context c, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
            try {
                // Both attributes default to 1, so omitting both gives a square; width_ratio 16
                // with height_ratio 9 gives about 1.78.
                mRatio = a.getFloat(R.styleable.AspectRatioFrameLayout_width_ratio, 1.0f) /
                        a.getFloat(R.styleable.AspectRatioFrameLayout_height_ratio, 1.0f);
                mEnabled = a.getBoolean(R.styleable.AspectRatioFrameLayout_ratio_enabled, true);
                mForceWidth = a.getBoolean(R.styleable.AspectRatioFrameLayout_force_width, false);
                mForceHeight = a.getBoolean(R.styleable.AspectRatioFrameLayout_force_height, false);
            } finally {
                a.recycle();
            }
        }
    }

    public void setRatio(float ratio) {
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayoutIfNecessary();
        }
    }

    public float getRatio() {
        return mRatio;
    }

    public void setRatioEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            requestLayoutIfNecessary();
        }
    }

    /**
     * Skips requestLayout and invalidate when the group has no children.
     */
    private void requestLayoutIfNecessary() {
        if (mViewGroup.getChildCount() > 0) {
            mViewGroup.requestLayout();
            mViewGroup.invalidate();
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, int[] measureValues) {
        if (mEnabled) {
            int paddingHorizontal = mViewGroup.getPaddingLeft() + mViewGroup.getPaddingRight();
            int paddingVertical = mViewGroup.getPaddingTop() + mViewGroup.getPaddingBottom();

            // Padding is taken out so the ratio applies to the content area, and it is added back
            // into the final specs.
            int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - paddingHorizontal;
            int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - paddingVertical;

            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

            // Exact width drives the result: width 320 at ratio 16/9 gives height 180. Under an
            // AT_MOST height of 150, height becomes 150, and unless force_width is set, width
            // becomes round(1.78 * 150) = 267.
            if (widthMode == View.MeasureSpec.EXACTLY) {
                float height = maxWidth / mRatio;
                if (heightMode != View.MeasureSpec.UNSPECIFIED) {
                    height = Math.min(maxHeight, height);
                }
                int width = !mForceWidth ? Math.round(mRatio * height) : maxWidth;
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(height) + paddingVertical, View.MeasureSpec.EXACTLY);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + paddingHorizontal, View.MeasureSpec.EXACTLY);
            } else if (heightMode == View.MeasureSpec.EXACTLY) {
                float width = maxHeight * mRatio;
                if (widthMode != View.MeasureSpec.UNSPECIFIED) {
                    width = Math.min(maxWidth, width);
                }
                int height = !mForceHeight ? Math.round(width / mRatio) : maxHeight;
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + paddingVertical, View.MeasureSpec.EXACTLY);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width) + paddingHorizontal, View.MeasureSpec.EXACTLY);
            }
        }

        // If neither dimension is exact, or the ratio is disabled, the incoming specs pass through
        // unchanged.
        measureValues[0] = widthMeasureSpec;
        measureValues[1] = heightMeasureSpec;
    }

}
