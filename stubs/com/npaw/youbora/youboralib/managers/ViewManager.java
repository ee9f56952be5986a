// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent;
// the events of each view (the start with the view's options) are kept in EVENTS and logged.
package com.npaw.youbora.youboralib.managers;

import android.util.Log;

import com.npaw.youbora.youboralib.utils.Chrono;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of one view: which events were reached (start, join, pause, buffer, seek, stop, error).
 */
public class ViewManager {
    /** The events sent, as "event details", in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private static int sMonitoringInterval = 800;

    private final InfoManager mInfoManager;

    public boolean isStartSent;
    public boolean isJoinSent;
    public boolean isPaused;
    public boolean isBuffering;
    public boolean isSeeking;
    public boolean enableBufferMonitor;
    public boolean enableSeekMonitor;
    public Chrono chronoSeek = new Chrono();
    public Chrono chronoBuffer = new Chrono();

    public ViewManager(InfoManager infoManager) {
        mInfoManager = infoManager;
    }

    public static void setMonitoringInterval(int interval) {
        sMonitoringInterval = interval;
    }

    protected void checkPlayhead() {
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("Youbora", event);
    }

    public void sendStart() {
        if (!isStartSent) {
            isStartSent = true;
            record("start " + mInfoManager.getOptions());
        }
    }

    public void sendJoin() {
        if (isStartSent && !isJoinSent) {
            isJoinSent = true;
            record("join");
        }
    }

    public void sendPause() {
        if (isJoinSent && !isPaused) {
            isPaused = true;
            record("pause");
        }
    }

    public void sendResume() {
        if (isJoinSent && isPaused) {
            isPaused = false;
            record("resume");
        }
    }

    public void sendStop() {
        if (isStartSent) {
            isStartSent = false;
            isJoinSent = false;
            isPaused = false;
            isBuffering = false;
            isSeeking = false;
            record("stop");
        }
    }

    public void sendError(Map<String, Object> params) {
        record("error " + params);
    }

    public void sendSeekStart() {
        if (isJoinSent && !isSeeking) {
            isSeeking = true;
            chronoSeek.start();
        }
    }

    public void sendSeekEnd() {
        if (isSeeking) {
            isSeeking = false;
            chronoSeek.stop();
        }
    }

    public void sendBufferStart() {
        if (isJoinSent && !isBuffering) {
            isBuffering = true;
            chronoBuffer.start();
        }
    }

    public void sendBufferEnd() {
        if (isBuffering) {
            isBuffering = false;
            chronoBuffer.stop();
        }
    }
}
