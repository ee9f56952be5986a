/*
 * Lets a view hand its touch interception and dispatch to optional listeners before its own
 * framework behavior, which the host exposes through TouchIntercepted.
 */
package fr.m6.m6replay.widget.interceptor;

import android.view.MotionEvent;

/**
 * Helper to create TouchInterceptor.
 * Just add to your custom view and implements the TouchIntercepted interface.
 */
public class TouchInterceptorHelper {
    private OnInterceptTouchEventListener mOnInterceptTouchEventListener;
    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;
    private TouchIntercepted mTouchIntercepted;

    public TouchInterceptorHelper(TouchIntercepted touchIntercepted) {
        mTouchIntercepted = touchIntercepted;
    }

    /**
     * Short-circuits: when the listener returns true, the host's super implementation is never
     * called. With no listener, or a false result, the host's own decision is returned.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (mOnInterceptTouchEventListener != null && mOnInterceptTouchEventListener.onInterceptTouchEvent(ev))
                || mTouchIntercepted.superOnInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener onInterceptTouchEventListener) {
        mOnInterceptTouchEventListener = onInterceptTouchEventListener;
    }

    /**
     * A listener that returns true consumes the event here, so the host's super dispatch, and
     * therefore its children, never see it.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return (mOnDispatchTouchEventListener != null && mOnDispatchTouchEventListener.onDispatchTouchEvent(event))
                || mTouchIntercepted.superDispatchTouchEvent(event);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener onDispatchTouchEventListener) {
        mOnDispatchTouchEventListener = onDispatchTouchEventListener;
    }
}
