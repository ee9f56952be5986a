package fr.m6.m6replay.widget.interceptor;

import android.view.MotionEvent;

/**
 * Returning true takes the event before the view's own handling (see TouchInterceptorHelper).
 */
public interface OnDispatchTouchEventListener {
    boolean onDispatchTouchEvent(MotionEvent event);
}
