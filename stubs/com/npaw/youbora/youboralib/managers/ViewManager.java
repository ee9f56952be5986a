// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.managers;

import com.npaw.youbora.youboralib.utils.Chrono;
import com.npaw.youbora.youboralib.utils.YBLog;

import java.util.Map;

/**
 * State of one view: which events were reached (start, join, pause, buffer, seek, stop, error).
 */
public class ViewManager {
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

    public void sendStart() {
        if (!isStartSent) {
            isStartSent = true;
            YBLog.debug("start");
        }
    }

    public void sendJoin() {
        if (isStartSent && !isJoinSent) {
            isJoinSent = true;
            YBLog.debug("join");
        }
    }

    public void sendPause() {
        if (isJoinSent && !isPaused) {
            isPaused = true;
            YBLog.debug("pause");
        }
    }

    public void sendResume() {
        if (isJoinSent && isPaused) {
            isPaused = false;
            YBLog.debug("resume");
        }
    }

    public void sendStop() {
        if (isStartSent) {
            isStartSent = false;
            isJoinSent = false;
            isPaused = false;
            isBuffering = false;
            isSeeking = false;
            YBLog.debug("stop");
        }
    }

    public void sendError(Map<String, Object> params) {
        YBLog.debug("error " + params);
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
