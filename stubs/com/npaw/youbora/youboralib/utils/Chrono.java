// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.utils;

public class Chrono {
    private Long mStartTime;
    private Long mStopTime;

    public Long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(Long startTime) {
        mStartTime = startTime;
    }

    public void setStopTime(Long stopTime) {
        mStopTime = stopTime;
    }

    public void start() {
        mStartTime = System.currentTimeMillis();
        mStopTime = null;
    }

    public long stop() {
        mStopTime = System.currentTimeMillis();
        return mStartTime != null ? mStopTime - mStartTime : -1;
    }
}
