package fr.m6.m6replay.widget.interceptor;

import android.view.MotionEvent;

/**
 * A view using TouchInterceptorHelper: gives the helper its superclass' own touch handling.
 */
public interface TouchIntercepted {
    boolean superOnInterceptTouchEvent(MotionEvent ev);

    boolean superDispatchTouchEvent(MotionEvent event);
}
