// Stand-in for the Youbora 5 library core (com.npaw.youbora.youboralib, not served): only the members
// the app's Youbora adapters call. No analytics server is here: views are tracked, nothing is sent.
package com.npaw.youbora.youboralib.data;

import java.util.HashMap;

public class Options extends HashMap<String, Object> {
}
