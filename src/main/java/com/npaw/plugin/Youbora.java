/*
 * Static entry point that builds one process-wide instance from an account, user and context, then
 * forwards session calls to it. init checks its arguments, can override the configuration URI used
 * by LoadApiConfigTask, and always passes a null plugin map, so only analytics is enabled.
 * createSession and stopSession delegate to the inherited session methods, and createSession
 * supplies the standard player proxies.
 */
package com.npaw.plugin;

import android.annotation.TargetApi;
import android.content.Context;

import com.npaw.plugin.http.task.LoadApiConfigTask;
import com.npaw.plugin.streamer.StandardPlayerProxies;

import java.util.Map;

/**
 * Public interface for the package.
 */
public class Youbora extends InnerYoubora {

    /**
     * Version code
     */
    private final String versionCode = "4.1.3_android_psdk";

    /**
     * Singleton instance for plain class
     */
    private static InnerYoubora _instance;

    protected Youbora(String accountId, String username, Context context, Map<String
            , Object> pluginsConf) {
        super (accountId, username, context, pluginsConf);

        YouboraPSDKLog.i("Instantiate Youbora " + versionCode);
        // Publishes the version string into the inherited static field that getVersion returns.
        VERSION = versionCode;
    }

    public static void init(String accountId, String username, Context context) {
        init(accountId, username, context, "");
    }

    @TargetApi(9)
    public static void init(String accountId, String username, Context context, String configUri) {
        if (accountId == null || username == null) {
            throw new IllegalArgumentException("Both account and username are mandatory");
        }

        if (context == null) {
            throw new IllegalArgumentException("Context is mandatory");
        }

        // A null or empty URI keeps the existing CONFIG_URI; the three-argument init passes an
        // empty string to get this behaviour.
        if (configUri != null && !configUri.isEmpty()) {
            LoadApiConfigTask.CONFIG_URI = configUri;
        }

        // Each call replaces any earlier instance and does not stop that instance's session.
        _instance = new Youbora(accountId, username, context, null);
    }

    public static boolean isCreated() {
        return (_instance != null);
    }

    public static void createSession(Object playerObj, YouboraMetadata metadata) {
        if (_instance == null) {
            // Throws IllegalAccessError, which is an Error rather than an Exception, when init has
            // not run.
            throw new IllegalAccessError("Instance has to be initialized first");
        }

        StandardPlayerProxies proxies = new StandardPlayerProxies();

        _instance._createSession(playerObj, metadata, proxies);
    }

    public static void stopSession() {
        YouboraPSDKLog.d("Stop session");
        if (_instance != null) {
            _instance._stopSession();
        } else {
            YouboraPSDKLog.e("Couldn't stop session: Instance has to be initialized first");
        }
    }

}
