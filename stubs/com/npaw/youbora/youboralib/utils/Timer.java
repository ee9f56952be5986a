// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls its listener every interval (ms) on the main thread, with the time since the last call.
 */
public class Timer {
    private final TimerEventListener mListener;
    private final long mInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mLastTime;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long delta = now - mLastTime;
            mLastTime = now;
            mListener.onTimerEvent(delta);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public Timer(TimerEventListener listener, long interval) {
        mListener = listener;
        mInterval = interval;
    }

    public void start() {
        stop();
        mLastTime = SystemClock.elapsedRealtime();
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public interface TimerEventListener {
        void onTimerEvent(long delta);
    }
}
