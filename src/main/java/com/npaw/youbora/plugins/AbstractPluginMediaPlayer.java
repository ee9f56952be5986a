/*
 * Turns the callbacks and polled state of a MediaPlayer-like player into PluginGeneric view
 * events, with subclasses supplying position, duration and playing state. startMonitoring builds a
 * ViewManager whose playhead check sends pause or resume on state changes, and starts a timer that
 * sends start and join once the playhead is past zero while playing. The prepared, completion and
 * error callbacks map to start, stop and error events, and they are ignored until startMonitoring
 * has set a player.
 */
package com.npaw.youbora.plugins;

import android.media.MediaPlayer;

import com.npaw.youbora.youboralib.managers.ViewManager;
import com.npaw.youbora.youboralib.utils.Timer;
import com.npaw.youbora.youboralib.utils.YBLog;

import java.util.Map;

public abstract class AbstractPluginMediaPlayer extends PluginGeneric implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    // Timer
    private Timer startJoinDetectorTimer = null;

    // Flags
    private boolean prepared = false;

    // Helper
    private Integer lastErrorReported = null;


    public AbstractPluginMediaPlayer(Map<String, Object> options) {
        super(options);
    }


    /**
     * Runs from the PluginGeneric constructor before the options are applied, and replaces the
     * generic name and version with "5.3.0-MediaPlayer".
     */
    @Override
    protected void init() {
        super.init();

        pluginName = "MediaPlayer";
        pluginVersion = "5.3.0-" + pluginName;

        // Set monitoring interval to 400ms
        ViewManager.setMonitoringInterval(400);
    }

    @Override
    public void startMonitoring(Object player) {
        // The previous session is ended first, so its stop is sent before the player is replaced.
        if (this.player != null)
            stopMonitoring();

        this.player = player;
        prepared = false;

        // ------ create view manager
        this.viewManager = new ViewManager(infoManager) {
            @Override
            protected void checkPlayhead() {
                // Checking viewManager.isPaused first means each change of state sends a single
                // pause or resume, not one per check.
                if (AbstractPluginMediaPlayer.this.isPlaying()) {
                    if (viewManager.isPaused)
                        resumeHandler();
                } else {
                    if (!viewManager.isPaused)
                        pauseHandler();
                }
                super.checkPlayhead();
            }
        };
        enableBufferMonitor();
        enableSeekMonitor();


        // ------ Start join detector timer
        startJoinDetectorTimer = new Timer(new Timer.TimerEventListener() {
            @Override
            public void onTimerEvent(long delta) {
                boolean playing = isPlaying();

                // The playhead is in seconds, so a position of 250 ms gives 0.25, which passes.
                if (getPlayhead() > 0 && playing) {
                    // The sent flags keep later ticks silent; startMonitoring(player, true) turns
                    // autodetection off and sends start itself.
                    if (startAutoDetectionEnabled && !viewManager.isStartSent) {
                        YBLog.debug("Start detected");
                        playHandler();
                    }

                    if (!viewManager.isJoinSent) {
                        // Dispatch event
                        YBLog.debug("Join detected");
                        // Marks the player prepared even if onPrepared never arrived, so the
                        // duration can be read from now on.
                        prepared = true;
                        joinHandler();
                    }
                }
            }
        }, 100);
        startJoinDetectorTimer.start();
    }

    @Override
    public void stopMonitoring() {
        super.stopMonitoring();
        if (startJoinDetectorTimer != null)
            startJoinDetectorTimer.stop();
    }

    @Override
    public void playHandler() {
        super.playHandler();
        // Cleared so the new view can report an error whose extra code matches the last one.
        lastErrorReported = null;
        // The timer is created in startMonitoring, so it is only started once that has run.
        if (startJoinDetectorTimer != null)
            startJoinDetectorTimer.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        YBLog.debug("onPrepared");
        if (this.player == null) {
            YBLog.debug("onPrepared called but no session is active, ignoring event");
        } else {
            prepared = true;
            if (startAutoDetectionEnabled) {
                try {
                    // A start already sent means a view is open, so it is ended and this prepare
                    // opens a new view.
                    if (this.viewManager.isStartSent)
                        endedHandler();
                    playHandler();
                } catch (Exception ex) {
                    YBLog.error(ex);
                }
            } else {
                YBLog.debug("startAutoDetection is disabled, ignoring start event");
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        YBLog.debug("onCompletion");
        if (this.player == null) {
            YBLog.debug("onCompletion called but no session is active, ignoring event");
        } else {
            endedHandler();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        YBLog.debug("onError");
        if (this.player == null) {
            YBLog.debug("onError called but no session is active, ignoring event");
        } else {
            // Skips repeats: two errors with extra 5 in a row are reported once, while a following
            // extra 7 is reported.
            if (lastErrorReported == null || lastErrorReported != extra) {
                // MEDIA_ERROR_SERVER_DIED with extra 3 sends the message "Media Error server died"
                // with code "3".
                errorHandler(errorCodeToString(what), Integer.toString(extra));
                lastErrorReported = extra;
            }
        }
        // Detection halts after any error, even one ignored above, until playHandler restarts it.
        if (startJoinDetectorTimer != null)
            startJoinDetectorTimer.stop();
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener.
        return false;
    }

    @Override
    public Double getPlayhead() {
        return ((double) getCurrentPosition() / 1000);
    }

    @Override
    public Double getMediaDuration() {
        Double out = 0.0;
        if (prepared)
            out = ((double) getDuration() / 1000);

        // A zero or negative value, including any value read before prepare, falls back to the
        // inherited value, which is null.
        if (out <= 0)
            return super.getMediaDuration();

        return out;
    }


    /**
     * Implementations return milliseconds, since getPlayhead and getMediaDuration divide by 1000.
     */
    abstract int getCurrentPosition();

    abstract int getDuration();

    abstract boolean isPlaying();



    // ------  Convenience methods  ------ //

    protected static String errorCodeToString(int code) {
        switch (code) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "Media Error server died";

            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "Media Error Unkwown";

            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                return "Media Error Not valid for progressive playback";

            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return "Media Error timed out";

            case MediaPlayer.MEDIA_ERROR_IO:
                return "Media Error IO";

            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return "Media Error Malformed";

            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                return "Media Error unsupported";

            default:
                return "Media Error Unkwown";
        }
    }

}
