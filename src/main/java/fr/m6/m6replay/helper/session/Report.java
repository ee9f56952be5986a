/*
 * Holds one snapshot of playback state tied to a session and sends it once. SessionManager builds
 * a report per position sample. Its handler thread fetches the session id if needed and then calls
 * report(), which passes the network call to the subclass's reportSession and turns the response
 * into a success flag.
 */
package fr.m6.m6replay.helper.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.provider.DataProvider;

public abstract class Report<S extends Session> {

    private final S mSession;
    private final AuthenticatedUserInfo mAuthenticatedUserInfo;
    /**
     * SessionManager numbers reports from 0 upward, one per report.
     */
    private final int mSequenceNumber;
    private final long mTc;
    /**
     * Position change since the previous report, or 0 for the first report or after a jump.
     */
    private final long mTcRelative;
    private final String mFile;
    private final long mBitRate;
    private final long mBufferSize;

    protected Report(@NonNull S session, @NonNull AuthenticatedUserInfo authenticatedUserInfo, int sequenceNumber,
                     long tc, long tcRelative, @NonNull String file, long bitRate, long bufferSize) {
        mSession = session;
        mAuthenticatedUserInfo = authenticatedUserInfo;
        mSequenceNumber = sequenceNumber;
        mTc = tc;
        mTcRelative = tcRelative;
        mFile = file;
        mBitRate = bitRate;
        mBufferSize = bufferSize;
    }

    @NonNull
    public S getSession() {
        return mSession;
    }

    @Nullable
    protected String getSessionId() {
        return mSession.getSessionId();
    }

    @NonNull
    protected AuthenticatedUserInfo getAuthenticatedUserInfo() {
        return mAuthenticatedUserInfo;
    }

    protected long getTc() {
        return mTc;
    }

    protected long getTcRelative() {
        return mTcRelative;
    }

    protected int getSequenceNumber() {
        return mSequenceNumber;
    }

    @NonNull
    protected String getFile() {
        return mFile;
    }

    protected long getBitRate() {
        return mBitRate;
    }

    protected long getBufferSize() {
        return mBufferSize;
    }

    public final boolean report() {
        DataProvider.Response<Boolean> response = reportSession();
        // A null response or false data counts as failure, and the logged code is the response
        // code, or -1 when there is no response.
        boolean success = response != null && response.data;
        if (!success) {
            TaggingPlanImpl.getInstance().reportSessionReportError((response != null) ? response.code : -1);
        }
        return success;
    }

    @Nullable
    public abstract DataProvider.Response<Boolean> reportSession();
}
