/*
 * A FrameLayout whose measure specs are rewritten by an AspectRatioHelper before normal frame
 * measurement, so its size follows a width-to-height ratio set in XML or through setRatio. The
 * helper is created in init and writes the adjusted specs into a buffer that is reused on every
 * pass.
 */
package fr.m6.m6replay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    private AspectRatioHelper mHelper;

    /**
     * Two-slot buffer: index 0 receives the width spec and index 1 the height spec.
     */
    private int[] mMeasureValues;

    public AspectRatioFrameLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mMeasureValues = new int[2];
        mHelper = new AspectRatioHelper(this);
        mHelper.readStyleParameters(context, attrs);
    }

    public void setRatio(float ratio) {
        mHelper.setRatio(ratio);
    }

    public float getRatio() {
        return mHelper.getRatio();
    }

    public void setRatioEnabled(boolean enabled) {
        mHelper.setRatioEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHelper.onMeasure(widthMeasureSpec, heightMeasureSpec, mMeasureValues);
        // super receives the adjusted specs; when the ratio is disabled, or neither dimension is
        // exact, these are the original specs.
        super.onMeasure(mMeasureValues[0], mMeasureValues[1]);
    }
}
