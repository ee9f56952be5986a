// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin.concurrency;

public class YouboraConcurrencyConfiguration {
    private final String mConcurrencyCode;
    private final int mMaxCount;
    private final String mSystemCode;
    private final Callback mCallback;

    public YouboraConcurrencyConfiguration(String concurrencyCode, int maxCount, String systemCode, Callback callback) {
        mConcurrencyCode = concurrencyCode;
        mMaxCount = maxCount;
        mSystemCode = systemCode;
        mCallback = callback;
    }

    public String getConcurrencyCode() {
        return mConcurrencyCode;
    }

    public int getcMaxCount() {
        return mMaxCount;
    }

    public String getSystemCode() {
        return mSystemCode;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public interface Callback {
        void concurrencyDisconnect();
    }
}
