// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin.resume;

public class YouboraResumeConfiguration {
    private final String mUserId;
    private final String mContentId;
    private final Callback mCallback;

    public YouboraResumeConfiguration(String userId, String contentId, Callback callback) {
        mUserId = userId;
        mContentId = contentId;
        mCallback = callback;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getContentId() {
        return mContentId;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public interface Callback {
        void resume(int position);
    }
}
