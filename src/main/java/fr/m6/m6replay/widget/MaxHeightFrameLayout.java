/*
 * Caps a FrameLayout's measured height at a settable maximum, and a maximum at or below
 * WITHOUT_MAX_HEIGHT_VALUE (zero by default, since the field has no initializer) means no cap.
 * onMeasure clamps the parent's height spec and writes the result into the layout params height,
 * remembering the first params height it saw. setMaxHeight puts that remembered height back before
 * requesting a new layout.
 */
package fr.m6.m6replay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaxHeightFrameLayout extends FrameLayout {
    public static int WITHOUT_MAX_HEIGHT_VALUE;

    private int mMaxHeight = WITHOUT_MAX_HEIGHT_VALUE;

    private Integer mOriginalHeight;

    public MaxHeightFrameLayout(Context context) {
        super(context);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: the parent gives EXACTLY 800 and the cap is 500, so height becomes 500. With no
        // cap the 800 stays, but it is still turned into AT_MOST below.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            if (mMaxHeight <= WITHOUT_MAX_HEIGHT_VALUE) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            height = mMaxHeight;
        }
        if (mMaxHeight > WITHOUT_MAX_HEIGHT_VALUE && height > mMaxHeight) {
            height = mMaxHeight;
        }

        // Mode is AT_MOST unless the parent passed UNSPECIFIED with no cap, so children can be
        // smaller but never taller.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        // Overwrites the layout params height on every capped measure pass; params must already be
        // attached here.
        if (mOriginalHeight == null) {
            // Saved only on the first pass that gets here, so later rewrites of the params height
            // never overwrite the value that setMaxHeight restores.
            mOriginalHeight = getLayoutParams().height;
        }
        getLayoutParams().height = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        // Zero is accepted and turns the cap off, because onMeasure treats any value at or below
        // WITHOUT_MAX_HEIGHT_VALUE, zero by default, as no cap.
        if (maxHeight < 0) {
            throw new IllegalArgumentException("maxHeight cannot be negative");
        }

        mMaxHeight = maxHeight;
        if (mOriginalHeight != null) {
            getLayoutParams().height = mOriginalHeight;
        }
        this.requestLayout();
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }
}
