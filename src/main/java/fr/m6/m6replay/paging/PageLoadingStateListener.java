package fr.m6.m6replay.paging;

/**
 * Hears the loading state of a PageLoadManager (none, loading a page, error).
 */
public interface PageLoadingStateListener {
    void onPageLoadingStateChanged(int state);
}
