/*
 * Supplies default ad metrics: the media playhead comes from the plugin field, which must be set
 * first, the ad playhead is 0.0 and the ad bitrate is -1.0.
 */
package com.npaw.youbora.adnalyzers;

import com.npaw.youbora.plugins.PluginGeneric;

public class AdnalyzerGeneric {

    protected PluginGeneric plugin;

    public Double getMediaPlayhead() {
        return plugin.getPlayhead();
    }

    public Double getAdPlayhead() {
        return 0.0;
    }

    public Double getAdBitrate() {
        return -1.0;
    }

}
