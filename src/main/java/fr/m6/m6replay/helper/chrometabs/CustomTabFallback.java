package fr.m6.m6replay.helper.chrometabs;

import android.net.Uri;

/**
 * Opens a URI when Custom Tabs cannot be used.
 */
public interface CustomTabFallback {

    /**
     * @return true if the URI was opened
     */
    boolean openUri(Uri uri);
}
