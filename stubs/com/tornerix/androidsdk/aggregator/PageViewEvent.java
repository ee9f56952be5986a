/*
 * Stand-in for the Krux SDK's page view event (not served): the page name and its two parameter sets.
 */
package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

public class PageViewEvent {
    public final String pageName;
    public final Bundle pageParams;
    public final Bundle eventParams;

    public PageViewEvent(String pageName, Bundle pageParams, Bundle eventParams) {
        this.pageName = pageName;
        this.pageParams = pageParams;
        this.eventParams = eventParams;
    }

    @Override
    public String toString() {
        return "PageViewEvent " + pageName + " " + pageParams + " " + eventParams;
    }
}
