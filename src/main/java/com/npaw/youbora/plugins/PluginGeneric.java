package com.npaw.youbora.plugins;

import com.npaw.youbora.adnalyzers.AdnalyzerGeneric;
import com.npaw.youbora.youboralib.data.Options;
import com.npaw.youbora.youboralib.managers.InfoManager;
import com.npaw.youbora.youboralib.managers.ViewManager;
import com.npaw.youbora.youboralib.utils.YBLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base plugin. Every handler catches and logs its own exceptions, including calls made before
 * startMonitoring when viewManager is still null.
 */
public class PluginGeneric {

    /**
     * Infomanager instance.
     */
    protected InfoManager infoManager;

    /**
     * The plugin name.
     */
    protected String pluginName;

    /**
     * The plugin version.
     */
    protected String pluginVersion;

    /**
     * The ViewManager instance.
     */
    protected ViewManager viewManager = null;

    /**
     * The player object. This is player-specific.
     */
    protected Object player = null;

    /**
     * The adnalyzer object.
     */
    protected AdnalyzerGeneric adnalyzer = null;

    /**
     * Whether to enable start autodetection or not.
     */
    protected boolean startAutoDetectionEnabled = true;


    // ----- constructors ----- //
    protected PluginGeneric() {
        // init() is overridable and runs before subclass field initializers. Overrides must not
        // rely on those fields.
        init();
    }

    public PluginGeneric(Map<String, Object> options) {
        this();
        // Options are applied after init, because that is where infoManager is created.
        infoManager.setOptions(options);
    }

    // ----- methods ----- //

    /**
     * Used to initialize the infomanager and the global settings.
     */
    protected void init() {
        this.infoManager = new InfoManager(this);
        this.pluginVersion = "5.3.0-GENERIC";
        this.pluginName = "GENERIC";
    }

    /**
     * Starts the automatic monitoring of the player.
     *
     * @param player the player to be monitored
     */
    public void startMonitoring(Object player) {
        if (this.player != null)
            stopMonitoring();
        this.player = player;
        // Each session gets a new ViewManager.
        viewManager = new ViewManager(infoManager);
    }

    /**
     * Starts the automatic monitoring of the player.
     *
     * @param player    the player to be monitored
     * @param startNow  indicates if start event must be sent automatically
     */
    public void startMonitoring(Object player, boolean startNow) {
        startMonitoring(player);

        if (startNow) {
            // Start autodetection stays off for later sessions of this instance, since nothing
            // here turns it back on.
            startAutoDetectionEnabled = false;
            playHandler();
        }
    }

    /**
     * Stops monitoring the player.
     */
    public void stopMonitoring() {
        if (viewManager != null) {
            // viewManager is kept, and only the player reference is cleared. Event callbacks treat
            // a null player as no active session.
            endedHandler();
        } else {
            YBLog.notice("stopMonitoring called before startMonitoring");
        }
        this.player = null;
    }

    /**
     * Enables the buffer monitoring.
     */
    public void enableBufferMonitor() {
        // The option must hold a Boolean. A missing value throws here, and nothing catches it.
        if ((Boolean) getOptions().get("enableNiceBuffer"))
            viewManager.enableBufferMonitor = true;
    }

    /**
     * Enables the seek monitoring.
     */
    public void enableSeekMonitor() {
        // This reads the same option key as enableBufferMonitor.
        if ((Boolean) getOptions().get("enableNiceBuffer"))
            viewManager.enableSeekMonitor = true;
    }

    /**
     * Triggers View.start.
     */
    public void playHandler() {
        try {
            viewManager.sendStart();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.join.
     */
    public void joinHandler() {
        try {
            viewManager.sendJoin();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.pause.
     */
    public void pauseHandler() {
        try {
            viewManager.sendPause();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.resume.
     */
    public void resumeHandler() {
        try {
            viewManager.sendResume();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.stop.
     */
    public void endedHandler() {
        try {
            viewManager.sendStop();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.error.
     *
     * @param errorCode the error code
     */
    public void errorHandler(String errorCode) {
        try {
            // A null or empty code becomes "Unknown error". The code is also used as the message.
            if (errorCode == null || errorCode.isEmpty())
                errorCode = "Unknown error";

            Map<String, Object> params = new HashMap<>(2);
            params.put("errorCode", errorCode);
            params.put("msg", errorCode);
            viewManager.sendError(params);
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.error.
     *
     * @param msg       the error message
     * @param errorCode the error code
     */
    public void errorHandler(String msg, String errorCode) {
        try {
            // Whichever of msg or errorCode is missing, the other one is sent as both message and
            // code.
            if (msg == null || msg.isEmpty()) {
                errorHandler(errorCode);
            } else if (errorCode == null || errorCode.isEmpty()) {
                errorHandler(msg);
            } else {
                Map<String, Object> params = new HashMap<>(2);
                params.put("errorCode", errorCode);
                params.put("msg", msg);
                viewManager.sendError(params);
            }
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.error.
     *
     * @param msg       the error message.
     * @param errorCode the error code.
     * @param metadata  the error metadata string.
     */
    public void errorHandler(String msg, String errorCode, String metadata) {
        // Metadata is sent only when msg and errorCode are both present. Otherwise this falls back
        // to the shorter forms.
        try {
            if (msg == null || msg.isEmpty()) {
                errorHandler(errorCode);
            } else if (errorCode == null || errorCode.isEmpty()) {
                errorHandler(msg);
            } else if (metadata == null || metadata.isEmpty()) {
                errorHandler(msg, errorCode);
            } else {
                Map<String, Object> params = new HashMap<>(2);
                params.put("errorCode", errorCode);
                params.put("msg", msg);
                params.put("errorMetadata", metadata);
                viewManager.sendError(params);
            }
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.seekStart.
     */
    public void seekingHandler() {
        try {
            // A seek during buffering takes over the buffer's start time, so time already buffered
            // counts as seek time. No separate seekStart is sent in that case.
            if (viewManager.isBuffering) {
                YBLog.notice("Detected seek while buffering: converting buffer to seek event.");
                viewManager.chronoSeek.setStartTime(viewManager.chronoBuffer.getStartTime());
                viewManager.chronoSeek.setStopTime(null);
                viewManager.chronoBuffer.stop();
                viewManager.isBuffering = false;
                viewManager.isSeeking = true;
            } else {
                viewManager.sendSeekStart();
            }
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.bufferStart.
     */
    public void bufferingHandler() {
        try {
            // Buffering during a seek is ignored, so the same time is not counted twice.
            if (!viewManager.isSeeking)
                viewManager.sendBufferStart();
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    /**
     * Triggers View.bufferEnd.
     */
    public void bufferedHandler() {
        try {
            // Nothing is sent before start. Before join, the first buffered event sends the join.
            // After that, a seek end takes precedence over a buffer end.
            if (viewManager.isStartSent) {
                if (!viewManager.isJoinSent) {
                    viewManager.sendJoin();
                } else if (viewManager.isSeeking) {
                    viewManager.sendSeekEnd();
                } else if (viewManager.isBuffering) {
                    viewManager.sendBufferEnd();
                }
            }
        } catch (Exception ex) {
            YBLog.error(ex);
        }
    }

    // ----- getter/setters ----- //

    /**
     * Used to obtain the options.
     */
    public Options getOptions() {
        return this.infoManager.getOptions();
    }

    /**
     * Used to obtain the Adnalyzergeneric.
     *
     * @return the adnalyzer class
     */
    public AdnalyzerGeneric getAdnalyzer() {
        return adnalyzer;
    }

    /**
     * Used to obtain the ViewManager.
     *
     * @return the ViewManager instance
     */
    public ViewManager getViewManager() {
        return viewManager;
    }


    /**
     * Used to know whether the stream is live.
     */
    public Boolean getIsLive() {
        return false;
    }

    /**
     * Used to obtain the adaptor version.
     *
     * @return the adaptor version
     */
    public final String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * Used to obtain the adaptor name.
     *
     * @return the adaptor name
     */
    public final String getPluginName() {
        return pluginName;
    }

    /**
     * Used to obtain the player's bitrate.
     *
     * @return the player's bitrate
     */
    public Double getBitrate() {
        return null;
    }

    /**
     * Used to obtain the Duration of the stream.
     *
     * @return the stream's duration
     */
    public Double getMediaDuration() {
        return null;
    }

    /**
     * Used to obtain the playerVersion.
     *
     * @return the player's version
     */
    public String getPlayerVersion() {
        return "Generic";
    }

    /**
     * Used to obtain the playhead of the stream.
     *
     * @return the playhead in seconds
     */
    public Double getPlayhead() {
        return null;
    }

    /**
     * Used to obtain the rendition of the quality of the stream.
     *
     * @return the rendition
     */
    public String getRendition() {
        return null;
    }

    /**
     * Used to obtain the resource of the stream.
     *
     * @return the resource String
     */
    public String getResource() {
        return "unknown";
    }

    /**
     * Used to obtain the throughput of the stream.
     *
     * @return the stream's throughput
     */
    public Double getThroughput() {
        return null;
    }

    /**
     * Used to obtain the streams's title.
     *
     * @return the title
     */
    public String getTitle() {
        return null;
    }

}
