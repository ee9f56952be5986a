/*
 * Holds one process-wide flag telling whether the home screen should reload. One part of the app
 * sets it and another reads it through the single shared instance.
 */
package fr.m6.m6replay.tv.manager;

public class ReloadManager {

    private boolean mShouldReloadHome = false;

    private ReloadManager() {
    }

    public static ReloadManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean shouldReloadHome() {
        return mShouldReloadHome;
    }

    public void setShouldReloadHome(boolean shouldReloadHome) {
        mShouldReloadHome = shouldReloadHome;
    }

    /**
     * The holder class is initialised only on the first getInstance call, so the instance is
     * created lazily and exactly once under class-initialisation rules.
     */
    private static class SingletonHolder {
        private static final ReloadManager sInstance = new ReloadManager();
    }
}
