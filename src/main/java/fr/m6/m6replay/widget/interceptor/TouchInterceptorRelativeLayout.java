/*
 * A RelativeLayout that routes onInterceptTouchEvent and dispatchTouchEvent through a
 * TouchInterceptorHelper. The helper asks any listener that has been set first and otherwise calls
 * back into the super methods this class exposes.
 */
package fr.m6.m6replay.widget.interceptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be intercept {@link TouchInterceptorRelativeLayout#onInterceptTouchEvent(MotionEvent)}
 * using {@link OnInterceptTouchEventListener}
 */
public class TouchInterceptorRelativeLayout extends RelativeLayout implements TouchIntercepted {
    /**
     * Created in every constructor right after the super call, and the overridden touch methods
     * assume it is non-null.
     */
    private TouchInterceptorHelper mHelper;

    public TouchInterceptorRelativeLayout(Context context) {
        super(context);
        mHelper = new TouchInterceptorHelper(this);
    }

    public TouchInterceptorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHelper = new TouchInterceptorHelper(this);
    }

    public TouchInterceptorRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHelper = new TouchInterceptorHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mHelper.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener) {
        mHelper.setOnInterceptTouchEventListener(onInterceptTouchEventListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mHelper.dispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener onDispatchTouchEventListener) {
        mHelper.setOnDispatchTouchEventListener(onDispatchTouchEventListener);
    }

    /**
     * Calls RelativeLayout's own implementation. The helper must use this rather than
     * onInterceptTouchEvent, which would route back into the helper and recurse without end.
     */
    @Override
    public boolean superOnInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The same reason applies to dispatch: calling dispatchTouchEvent here would loop back through
     * the helper.
     */
    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

}
