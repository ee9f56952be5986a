// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.managers;

import com.npaw.youbora.plugins.PluginGeneric;
import com.npaw.youbora.youboralib.data.Options;

import java.util.Map;

public class InfoManager {
    private final PluginGeneric mPlugin;
    private final Options mOptions = new Options();

    public InfoManager(PluginGeneric plugin) {
        mPlugin = plugin;
    }

    public void setOptions(Map<String, Object> options) {
        if (options != null) {
            mOptions.putAll(options);
        }
    }

    public Options getOptions() {
        return mOptions;
    }
}
