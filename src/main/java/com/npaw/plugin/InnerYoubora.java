/*
 * Holds one analytics session's state and connects a player proxy's playback events to HTTP
 * reports and to optional smart switch, resume and concurrency components. The constructor reads
 * each component's configuration from a map and turns off any component whose entry is missing, or
 * all three when the map itself is null. _createSession stores the metadata, obtains a
 * StreamerProxy from the generator, registers the listener fields on it, opens the HTTP session,
 * builds components through setupPlugins and finally signals the proxy to start. The listener
 * callbacks then report start, join, pause, seek, ping, errors and stop through the HttpManager
 * returned by getInstance, and _stopSession tears down the proxy and the concurrency and resume
 * controllers.
 */
package com.npaw.plugin;

import android.content.Context;

import com.npaw.plugin.concurrency.YouboraConcurrencyConfiguration;
import com.npaw.plugin.concurrency.YouboraConcurrencyController;
import com.npaw.plugin.http.HttpManager;
import com.npaw.plugin.resume.YouboraResumeConfiguration;
import com.npaw.plugin.resume.YouboraResumeController;
import com.npaw.plugin.smartswitch.YouboraSmartSwitch;
import com.npaw.plugin.smartswitch.YouboraSmartSwitchConfiguration;
import com.npaw.plugin.streamer.StreamerDispatcher;
import com.npaw.plugin.streamer.StreamerProxy;
import com.npaw.plugin.utils.DeviceInfo;
import com.npaw.plugin.utils.YouboraLog;

import java.util.Map;

/**
 * Core youbora class to share different libraries
 */
public class InnerYoubora {

    /**
     * Youbora library version
     */
    protected static String VERSION;

    /**
     * Singleton instance for plain class
     */
    protected static InnerYoubora _instance;

    /**
     * AccountId string given by youbora
     */
    protected String accountId;

    /**
     * Username
     */
    protected String username;

    /**
     * Application context
     */
    protected Context context;

    /**
     * Http manager to communicate with youbora server
     */
    protected HttpManager httpManager;

    /**
     * Smart Switch configuration params
     */
    protected YouboraSmartSwitchConfiguration smartSwitchParameters;

    /**
     * Concurrency configuration params
     */
    protected YouboraConcurrencyConfiguration concurrencyConf;

    /**
     * Resume configuration params
     */
    protected YouboraResumeConfiguration resumeConf;

    /**
     * Module switches. The constructor clears the smart switch, resume and concurrency flags when
     * their configuration is absent, and no shown path sets analyticsEnabled to false. Most
     * listeners check analyticsEnabled before reporting, but the ping and complete listeners do
     * not.
     */
    protected boolean analyticsEnabled = true;
    protected boolean smartSwitchEnabled = true;
    protected boolean resumeEnabled = true;
    protected boolean concurrencyEnabled = true;

    // Smartswitch
    protected boolean isResumed = false;
    /**
     * Set true once a smart switch configuration has been accepted. setupPlugins needs it together
     * with smartSwitchEnabled before it builds the balancer, and the start and error listeners
     * branch on it.
     */
    protected boolean isSmartSwitch = false;

    // Metadata
    /**
     * Object containing data that will be sent every ping and that identifies this session
     */
    protected YouboraMetadata metadata;

    // Youbora components
    /**
     * Collects information about the play resume of a video
     */
    protected YouboraResumeController resume;

    /**
     * Manages the balancing service
     */
    protected YouboraSmartSwitch smartSwitch;

    /**
     * Manages the concurrency service
     */
    protected YouboraConcurrencyController concurrency;

    // Proxies
    /**
     * Proxy to the Player by the user, one of them is choosen and used to listen to the various
     * events that need to be reported
     */
    protected StreamerProxy streamerProxy;

    private boolean someErrorReported = false;

    /**
     * Read only by onAdListener, where it gates ad reporting together with analyticsEnabled.
     */
    private boolean enableAdTracking;

    /**
     * Sends nothing; it only stores identity and context and decides which optional modules are
     * on. Each map entry is cast inside its own try, so a value of the wrong type throws
     * ClassCastException, which is logged. That module's flag then keeps its default true, but no
     * configuration is stored, and setupPlugins builds nothing for it.
     */
    protected InnerYoubora(String accountId, String username, Context context, Map<String
            , Object> pluginsConf) {

        YouboraLog.i("Creating new pass for " + accountId + " - " + username);

        this.accountId = accountId;
        this.username = username;
        this.context = context;
        this.httpManager = HttpManager.getInstance();

        if (pluginsConf != null) {
            try {
                YouboraSmartSwitchConfiguration smartSwitchConf = (YouboraSmartSwitchConfiguration) pluginsConf.get("smartSwitch_CONFIG");
                if (smartSwitchConf == null) {
                    smartSwitchEnabled = false;
                    isSmartSwitch = false;
                } else {
                    isSmartSwitch = true;
                    smartSwitchParameters = smartSwitchConf;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("smartSwitch configuration is not instance of YouboraSmartSwitchConfiguration");
            }

            try {
                YouboraConcurrencyConfiguration concurrencyConf = (YouboraConcurrencyConfiguration) pluginsConf.get("CONCURRENCY_CONFIG");
                if (concurrencyConf != null) {
                    this.concurrencyConf = concurrencyConf;
                } else {
                    concurrencyEnabled = false;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("Concurrency configuration is not instance of YouboraConcurrencyConfiguration");
            }

            try {
                YouboraResumeConfiguration resumeConf = (YouboraResumeConfiguration) pluginsConf.get("RESUME_CONFIG");
                if (resumeConf != null) {
                    this.resumeConf = resumeConf;
                } else {
                    resumeEnabled = false;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("Resume configuration is not instance of YouboraResumeConfiguration");
            }
        } else {
            // With no map, only analytics stays on. Youbora.init always takes this path because it
            // passes null.
            analyticsEnabled = true;
            smartSwitchEnabled = false;
            resumeEnabled = false;
            concurrencyEnabled = false;
        }
    }

    /**
     * Builds one log line from the flags. For example, with only analytics and resume on it logs
     * "Enabled modules:  analytics,  resume, ", with the doubled spaces and trailing comma
     * produced by the concatenation.
     */
    protected void logEnabled() {
        String modules = "Enabled modules: ";
        if (analyticsEnabled) modules += " analytics, ";
        if (smartSwitchEnabled) modules += " smartSwitch, ";
        if (resumeEnabled) modules += " resume, ";
        if (concurrencyEnabled) modules += " concurrency, ";
        YouboraLog.i(modules);
    }

    /**
     * Merges optional new configurations into the stored ones, then builds each component whose
     * configuration is present and whose flag is on. No flag changes here, so options can replace
     * settings but cannot re-enable a module the constructor turned off. _createSession calls this
     * with null, which skips the merge and builds from the constructor's configuration alone. Each
     * call creates new controllers that replace the previous references.
     */
    public void setupPlugins(Map<String, Object> options) {
        // Options configuration
        if (options != null) {
            try {
                // isSmartSwitch is decided from the parameters held before this call. A non-null
                // new value then replaces them, as in the concurrency and resume branches.
                YouboraSmartSwitchConfiguration smartSwitchParameters = (YouboraSmartSwitchConfiguration) options.get("smartSwitch_CONFIG");
                if (this.smartSwitchParameters != null && smartSwitchEnabled) {
                    isSmartSwitch = true;
                }
                if (smartSwitchParameters != null) {
                    this.smartSwitchParameters = smartSwitchParameters;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("smartSwitch configuration is not instance of YouborasmartSwitchConfiguration");
            }

            try {
                YouboraConcurrencyConfiguration concurrencyConf = (YouboraConcurrencyConfiguration) options.get("CONCURRENCY_CONFIG");
                if (concurrencyConf != null && concurrencyEnabled) {
                    this.concurrencyConf = concurrencyConf;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("Concurrency configuration is not instance of YouboraConcurrencyConfiguration");
            }

            try {
                YouboraResumeConfiguration resumeConf = (YouboraResumeConfiguration) options.get("RESUME_CONFIG");
                if (resumeConf != null && resumeEnabled) {
                    this.resumeConf = resumeConf;
                }
            } catch (Exception e) {
                YouboraLog.e(e);
                YouboraLog.d("Resume configuration is not instance of YouboraResumeConfiguration");
            }
        }

        // Setup components
        if (isSmartSwitch && smartSwitchEnabled) {
            // Uses the metadata and streamerProxy fields, which _createSession assigns before it
            // calls this method.
            smartSwitch = new YouboraSmartSwitch(accountId, smartSwitchParameters, metadata);
            isSmartSwitch = true;
            smartSwitch.change(metadata, streamerProxy, context);
        }
        if (concurrencyConf != null && concurrencyEnabled) {
            concurrency = new YouboraConcurrencyController(concurrencyConf);
        }
        if (resumeConf != null && resumeEnabled) {
            resume = new YouboraResumeController(resumeConf, streamerProxy);
            resume.resume();
        }
    }

    /**
     * Stops the proxy first, then concurrency and resume, clearing both references so that a later
     * start listener creates a fresh resume controller. Resume sends a last playtime before
     * stopping. A failure in the proxy stop is logged and does not block the rest of the teardown.
     */
    protected void _stopSession() {
        if (streamerProxy != null) {
            try {
                streamerProxy.stop();
            } catch (Exception e) {
                YouboraLog.e(e);
            }
        }
        if (concurrency != null && concurrencyEnabled) {
            YouboraLog.d("Stop concurrency");
            concurrency.stop();
            concurrency = null;
        }
        if (resume != null && resumeEnabled) {
            YouboraLog.d("Stop resume");
            resume.playtime();
            resume.stop();
            resume = null;
        }

        httpManager.setDisconnect(false);
    }

    /**
     * Stream start listener
     */
    private StreamerDispatcher.OnStartListener onStartListener = new StreamerDispatcher.OnStartListener() {
        @Override
        public void call() {
            // Reports the view start with device details, then starts the periodic resume and
            // concurrency updates. A resume controller left null by _stopSession or by setup is
            // created here, so a later playback can still send playtime.
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onStartListener");
                DeviceInfo info = new DeviceInfo(context);
                if (isSmartSwitch) {
                    // The fifth argument is true when the balancer is not using the original
                    // resource.
                    httpManager.trackEventStart(accountId, username, metadata, info, !smartSwitch.isUseOriginal(), isResumed);
                } else {
                    httpManager.trackEventStart(accountId, username, metadata, info, false, isResumed);
                }

                if (resumeConf != null && resumeEnabled) {
                    if (resume == null) {
                        resume = new YouboraResumeController(resumeConf, streamerProxy);
                    }

                    resume.periodicPlayTime();
                }

                if (concurrency != null && concurrencyEnabled) {
                    concurrency.cpingPeriodic();
                }
            }
        }
    };

    /**
     * Stream join listener
     */
    private StreamerDispatcher.OnJoinListener onJoinListener = new StreamerDispatcher.OnJoinListener() {
        @Override
        public void call(long timestamp) {
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onJoinListener");
                // The playhead is divided by 1000 with integer division, so for example 12750 is
                // sent as 12.
                int position = streamerProxy.getPlayhead();
                position /= 1000;
                httpManager.trackEventJoin(timestamp, position);
            }
        }
    };

    /**
     * Stream pause listener
     */
    private StreamerDispatcher.OnPauseListener onPauseListener = new StreamerDispatcher.OnPauseListener() {

        @Override
        public void call() {
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onPauseListener");
                httpManager.trackEventPause();

                // Sends a playtime update on every pause, the same call _stopSession makes before
                // stopping resume.
                if (resume != null && resumeEnabled) {
                    resume.playtime();
                }
            }
        }
    };

    /**
     * Stream resume listener
     */
    private StreamerDispatcher.OnResumeListener onResumeListener = new StreamerDispatcher.OnResumeListener() {

        @Override
        public void call() {
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onResumeListener");
                httpManager.trackEventResume();
            }
        }
    };

    @Deprecated
    private StreamerDispatcher.OnBitrateChangeListener onBitrateChangeListener = new StreamerDispatcher.OnBitrateChangeListener() {

        @Override
        public void call(int bitrate) {
        }
    };

    /**
     * Stream buffer underrun listener
     */
    private StreamerDispatcher.OnBufferUnderrunListener onBufferUnderrunListener = new StreamerDispatcher.OnBufferUnderrunListener() {

        @Override
        public void call(long timestamp, int position) {
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onBufferUnderrunListener");
                httpManager.trackEventBufferUnderrun(timestamp, position);
            }
        }
    };

    /**
     * Stream ad listener
     */
    private StreamerDispatcher.OnAdListener onAdListener = new StreamerDispatcher.OnAdListener() {

        @Override
        public void call(long timestamp, int adDuration) {
            if (analyticsEnabled && enableAdTracking && analyticsEnabled) {
                YouboraLog.d("InnerYoubora onAdListener");
                httpManager.trackEventAd(timestamp, adDuration);
            }
        }
    };

    /**
     * Stream seek listener
     */
    private StreamerDispatcher.OnSeekListener onSeekListener = new StreamerDispatcher.OnSeekListener() {
        @Override
        public void call(long timestamp, int newPlayhead) {
            if (analyticsEnabled) {
                YouboraLog.d("InnerYoubora onSeekEvent");
                httpManager.trackSeekEvent(timestamp, newPlayhead);
            }
        }
    };

    /**
     * Stream stop listener
     */
    private StreamerDispatcher.OnStopListener onStopListener = new StreamerDispatcher.OnStopListener() {

        @Override
        public void call() {
            // Stopping the proxy, restarting the HTTP session and stopping the metadata retriever
            // happen even with analytics off. Unlike the complete listener, this one leaves the
            // resume and concurrency controllers untouched.
            YouboraLog.d("InnerYoubora onStopListener");
            if (analyticsEnabled) {
                httpManager.trackEventStop();
                httpManager.setDisconnect(false);
            }
            streamerProxy.stop();
            httpManager.restartSession();
            metadata.stopRetriever();
        }
    };

    /**
     * Stream error listener
     */
    private StreamerDispatcher.OnStreamerErrorListener onErrorListener = new StreamerDispatcher.OnStreamerErrorListener() {

        // Picks one of three paths. With analytics on, an active balancer that has received its
        // response and has no analytics error switches to the next resource instead of reporting.
        // Otherwise, with smart switch enabled, the error is reported and the view stopped only
        // when a passive balancer failed on the original URI or an active one has its analytics
        // error flag set; any other case is ignored. With smart switch off, the error is reported,
        // the view stopped, and the proxy reset.
        @Override
        public void call(String code, String msg) {
            DeviceInfo info = new DeviceInfo(context);
            YouboraLog.d("InnerYoubora on error listener");
            if (analyticsEnabled) {
                if (isSmartSwitch && smartSwitchEnabled && smartSwitch != null && !smartSwitch.isAnalyticsError() && !smartSwitch.getParameters().isPassiveIntegration() && smartSwitch.isResponseReceived()) {
                    YouboraLog.d("Active balancer error => change next");
                    smartSwitch.changeOnError(context, streamerProxy);
                } else if (smartSwitchEnabled) {
                    YouboraLog.d("Current resource is: " + metadata.getResource() + ", resource error is: " + metadata.getResourceError());

                    // Passive balancer
                    if (smartSwitchParameters != null && smartSwitchParameters.isPassiveIntegration() && metadata.getResourceError() != null && metadata.getResourceError().equals(smartSwitch.getOriginalUri()) && smartSwitch.isResponseReceived()) {
                        YouboraLog.d("Passive balancer error and resource is the original => inform erro");
                        // Error
                        httpManager.trackEventAdvancedError(accountId, username, metadata, code, msg);
                        // Stop
                        httpManager.trackEventStop();
                        streamerProxy.stop();
                    }
                    // Other cases:
                    else if (smartSwitchParameters != null && !smartSwitchParameters.isPassiveIntegration() && smartSwitch.isAnalyticsError()) {
                        YouboraLog.d("Active balancer error and resource is the original => inform error");
                        // Error
                        httpManager.trackEventAdvancedError(accountId, username, metadata, code, msg);
                        // Stop
                        httpManager.trackEventStop();
                        streamerProxy.stop();
                    }
                    // Other case
                    else {
                        YouboraLog.d("Other case, do nothing");
                    }
                } else {
                    // Error
                    httpManager.trackEventAdvancedError(accountId, username, metadata, code, msg);
                    // Stop
                    httpManager.trackEventStop();
                    streamerProxy.stop();
                    httpManager.restartSession();
                    // Clearing the start flag and join time and restarting the check lets the same
                    // proxy dispatch start and join again. Together with restartSession, this
                    // means a retry on the same player is reported as a new view.
                    streamerProxy.setStartDispateced(false);
                    streamerProxy.setJoinTimeEnd(0);
                    streamerProxy.startCheck();
                }
            } else {
                // With analytics off, only an active balancer reacts, by switching resource. This
                // branch does not check isResponseReceived, unlike the branch above.
                if (isSmartSwitch && smartSwitchEnabled && !smartSwitch.isAnalyticsError() && !smartSwitch.getParameters().isPassiveIntegration()) {
                    YouboraLog.d("Active balancer error => change next");
                    smartSwitch.changeOnError(context, streamerProxy);
                }
            }
        }
    };

    /**
     * Stream ping listener
     */
    private StreamerDispatcher.OnPingListener onPingListener = new StreamerDispatcher.OnPingListener() {

        @Override
        public void call() {
            YouboraLog.d("InnerYoubora onPingListener");
            // Runs regardless of analyticsEnabled. It sends the metadata bitrate and the playhead
            // divided by 1000 as a string, so for example 90500 is sent as "90".
            int position = streamerProxy.getPlayhead();
            position /= 1000;
            // Inform ping
            httpManager.trackEventPing(metadata.getBitrate(), "" + position);
        }
    };

    /**
     * Stream complete listener
     */
    private StreamerDispatcher.OnCompleteListener onCompleteListener = new StreamerDispatcher.OnCompleteListener() {
        @Override
        public void call() {
            YouboraLog.d("onCompleteListener!");
            // Resume is marked complete and stopped but its reference is kept, so the start
            // listener reuses it if playback starts again. Concurrency, by contrast, is stopped
            // and cleared.
            if (resumeEnabled && resume != null) {
                YouboraLog.d("resume complete");
                resume.complete();
                resume.stop();
            }
            if (concurrency != null && concurrencyEnabled) {
                YouboraLog.d("Stop concurrency");
                concurrency.stop();
                concurrency = null;
            }
            metadata.stopRetriever();
        }
    };

    /**
     * Registers every listener field on the dispatcher. _createSession calls this only when
     * analytics is on, so with analytics off none of these callbacks are attached. A failure
     * partway through is logged and leaves the earlier registrations in place.
     */
    protected void setupListeners(StreamerDispatcher streamer) {
        if (streamer != null) {
            try {
                streamer.setOnStartListener(onStartListener);
                streamer.setOnJoinListener(onJoinListener);
                streamer.setOnPauseListener(onPauseListener);
                streamer.setOnResumeListener(onResumeListener);
                streamer.setOnBitrateChangeListener(onBitrateChangeListener);
                streamer.setOnBufferUnderrunListener(onBufferUnderrunListener);
                streamer.setOnStopListener(onStopListener);
                streamer.setOnStreamerErrorListener(onErrorListener);
                streamer.setOnPingListener(onPingListener);
                streamer.setOnSeekListener(onSeekListener);
                streamer.setOnAdListener(onAdListener);
                streamer.setOncompleteListener(onCompleteListener);
            } catch (Exception e) {
                YouboraLog.e(e);
            }
        }
    }

    /**
     * A null metadata throws IllegalArgumentException before any field changes. Metadata is stored
     * and handed to HttpManager before the proxy generator receives it. Any previous proxy is
     * stopped before it is replaced. Listeners are registered before the HTTP session and
     * components are created, and streamerStarted is called last, once all of these exist.
     */
    protected void _createSession(Object playerObj, YouboraMetadata metadata, IYouboraProxyGenerator proxies) {
        if (metadata == null) {
            throw new IllegalArgumentException("Metadata is mandatory");
        }

        this.metadata = metadata;
        YouboraLog.i(metadata.toString());
        httpManager.setMetadata(metadata);
        try {
            if (streamerProxy != null) {
                streamerProxy.stop();
            }

            // If this throws IllegalArgumentException, it is logged and no session is created.
            this.streamerProxy = proxies.getStreamer(playerObj, this.metadata);
            this.metadata.setStreamerType(streamerProxy.getType());

            if (analyticsEnabled) {
                setupListeners(streamerProxy);
            }
            // Active integration turns off the proxy's original callbacks; passive integration
            // leaves them in place.
            if (smartSwitchEnabled && smartSwitchParameters != null) {
                if (!smartSwitchParameters.isPassiveIntegration()) {
                    this.streamerProxy.disableOriginalCallbacks();
                }
            }
        } catch (IllegalArgumentException e) {
            YouboraLog.e(e);
            return;
        }
        if (analyticsEnabled) httpManager.createSession(accountId, null);
        logEnabled();
        setupPlugins(null);
        this.streamerProxy.streamerStarted();
    }

    /**
     * Returns the current version of Youbora library
     *
     * @return version string
     */
    public static String getVersion() {
        // Returns null until a Youbora constructor has assigned VERSION.
        return VERSION;
    }


}
