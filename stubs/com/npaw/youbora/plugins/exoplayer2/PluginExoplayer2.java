// Stand-in for the Youbora 5 ExoPlayer 2 adapter (com.npaw.youbora.plugins.exoplayer2, not served):
// a generic plugin under the adapter's name; it reports nothing.
package com.npaw.youbora.plugins.exoplayer2;

import com.npaw.youbora.plugins.PluginGeneric;

import java.util.Map;

public class PluginExoplayer2 extends PluginGeneric {
    public PluginExoplayer2(Map<String, Object> options) {
        super(options);
    }

    @Override
    protected void init() {
        super.init();
        pluginName = "ExoPlayer2";
        pluginVersion = "5.3.0-" + pluginName;
    }
}
