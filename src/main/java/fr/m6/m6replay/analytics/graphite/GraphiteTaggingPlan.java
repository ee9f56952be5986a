/*
 * Builds each metric name from the launch or player event it receives and hands it to sendMetric.
 * The base node starts from a string resource and the base URL starts null;
 * reportInitialConfigLoaded sets both from the injected Config.
 */
package fr.m6.m6replay.analytics.graphite;

import android.content.Context;

import fr.m6.m6replay.analytics.SimpleTaggingPlan;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;
import fr.m6.m6replay.plugin.graphite.R;
import fr.m6.m6replay.util.HitUtils;

import java.util.Locale;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Counts app launches, launch errors, replay starts and player errors as Graphite metrics: one GET
 * hit "<graphiteBaseUrl>/<base node>.<metric>" per event. Nothing is sent until the initial config
 * has given the base URL.
 */
public class GraphiteTaggingPlan extends SimpleTaggingPlan {

    @Inject
    Config mConfig;

    /**
     * Null until reportInitialConfigLoaded reads it; while null, every metric is dropped.
     */
    private String mBaseUrl;

    private String mBaseNode;

    public GraphiteTaggingPlan(Context context, Scope scope) {
        Toothpick.inject(this, scope);

        // Overridden by the config in reportInitialConfigLoaded, as in GelfTaggingPlan.
        mBaseNode = context.getString(R.string.stats_default_base_node);
    }

    @Override
    public void reportInitialConfigLoaded() {
        mBaseUrl = mConfig.tryGet("graphiteBaseUrl");
        // The resource default is passed as the fallback, so a config without graphiteBaseNode
        // keeps it.
        mBaseNode = mConfig.tryGet("graphiteBaseNode", mBaseNode);
    }

    @Override
    public void reportAppLaunchStartEvent(boolean isCold) {
        sendMetric(isCold ? "client.applaunch.start.cold" : "client.applaunch.start.background");
    }

    @Override
    public void reportAppLaunchError(SplashParallelTaskLoaderData data) {
        sendMetric("client.applaunch.error." + data.getErrorCode());
    }

    @Override
    public void reportPlayerReplayStartEvent(Service service, MediaUnit mediaUnit, boolean isAutoPlay) {
        sendMetric("client.player.start." + Service.getCodeUrl(service));
    }

    @Override
    public void reportPlayerMediaError(MediaUnit mediaUnit, PlayerState.Error error) {
        sendMetric("client.player.error." + PlayerState.Error.getName(error));
    }

    private void sendMetric(String metric) {
        if (mBaseUrl != null) {
            // With base URL U and node N, a cold launch sends "U/N.client.applaunch.start.cold";
            // Locale.US keeps the formatting independent of the device locale.
            HitUtils.sendHit(String.format(Locale.US, "%s/%s.%s", mBaseUrl, mBaseNode, metric));
        }
    }
}
