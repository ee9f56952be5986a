package fr.m6.m6replay.helper.session;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.provider.DataProvider;

/**
 * The session id is fetched lazily on the manager's background thread and read from other threads,
 * hence the volatile field.
 */
public abstract class Session {

    /**
     * Session id.
     */
    @Nullable
    private volatile String mSessionId;

    /**
     * Only the second and following consecutive fetch errors are reported.
     */
    private boolean mShouldReportFetchSessionFailed = false;

    /**
     * Build an empty session without any information inside.
     */
    protected Session() {
        super();
    }

    /**
     * Get session id.
     *
     * @return Session id (can be null if this session has not been fetched).
     */
    @Nullable
    public final String getSessionId() {
        return mSessionId;
    }

    /**
     * Set the session id.
     *
     * @param sessionId Session id.
     */
    private void setSessionId(@Nullable String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Fetch the session id.
     */
    public final void fetch() {
        DataProvider.Response<String> response = fetchSession();
        String sessionId = ((response != null) ? response.data : null);
        if (TextUtils.isEmpty(sessionId)) {
            // With failures F1, F2, F3 in a row, only F2 and F3 are reported. A success resets
            // this, so the next failure is silent again.
            if (mShouldReportFetchSessionFailed) {
                TaggingPlanImpl.getInstance().reportSessionFetchError((response != null) ? response.code : -1);
            } else {
                // Skip reporting the first failure
                mShouldReportFetchSessionFailed = true;
            }
        } else {
            mShouldReportFetchSessionFailed = false;
        }

        // Stored even on failure, so a failed fetch overwrites any previous id.
        setSessionId(sessionId);
    }

    /**
     * Fetch the session id if needed.
     */
    public void fetchIfNeeded() {
        if (isFetchNeeded()) {
            fetch();
        }
    }

    /**
     * Only a missing id triggers a fetch. An existing id is never fetched again.
     */
    public boolean isFetchNeeded() {
        return !hasSessionId();
    }

    public boolean hasSessionId() {
        return mSessionId != null;
    }

    /**
     * Request a new session id.
     *
     * @return The response holding the session id, or null on failure.
     */
    @Nullable
    protected abstract DataProvider.Response<String> fetchSession();

    /**
     * Indicate if the session is valid or not.
     *
     * @return True if it is, false otherwise.
     */
    public abstract boolean isValid();
}
