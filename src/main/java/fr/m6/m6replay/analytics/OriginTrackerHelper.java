/*
 * Collects origin tags, added directly or read from the comma-separated "from" query parameter of
 * a deep link's URI. It hands the whole list to the subclass's reportOrigins and then clears it,
 * so each tag is reported once.
 */
package fr.m6.m6replay.analytics;

import android.content.Context;
import android.net.Uri;

import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class OriginTrackerHelper {

    private List<String> mOrigins;

    public OriginTrackerHelper() {
        mOrigins = new ArrayList<>();
    }

    public void addOrigins(String... origins) {
        Collections.addAll(mOrigins, origins);
    }

    /**
     * Null when the deep link has no original URI or no "from" parameter; "from=a,b" gives {"a",
     * "b"}, while "a,,b" keeps an empty middle item.
     */
    private static String[] getOriginsFromDeepLinkUri(DeepLinkMatcher.DeepLink deepLink) {
        String paramOrigins = null;

        Uri uri = deepLink.getOriginalUri();
        if (uri != null) {
            paramOrigins = uri.getQueryParameter("from");
        }

        String[] origins = null;
        if (paramOrigins != null) {
            origins = paramOrigins.split(",");
        }
        return origins;
    }

    public void addOriginsFromDeeplink(DeepLinkMatcher.DeepLink deepLink) {
        String[] origins = getOriginsFromDeepLinkUri(deepLink);
        if (origins != null) {
            addOrigins(origins);
        }
    }

    /**
     * The subclass receives the live list, which is cleared right after it returns, so it must
     * copy any tags it keeps.
     */
    public void reportOrigins(Context context) {
        reportOrigins(context, mOrigins);
        clearTags();
    }

    private void clearTags() {
        mOrigins.clear();
    }

    public abstract void reportOrigins(Context context, List<String> tags);
}
