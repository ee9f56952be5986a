// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin.smartswitch;

import android.net.Uri;

import java.util.List;

public interface YouboraSmartSwitchCallback {
    void changeResource(List<Uri> uris);
}
