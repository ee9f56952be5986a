// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin;

import com.npaw.plugin.streamer.StreamerProxy;

public interface IYouboraProxyGenerator {
    StreamerProxy getStreamer(Object player, YouboraMetadata metadata);
}
