/*
 * Sends one playback report for a media unit. The base Report supplies the session id, user,
 * sequence number, positions, file, bit rate and buffer size, and this class adds the clip id and
 * duration before calling AccountProvider.
 */
package fr.m6.m6replay.helper.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.DataProvider;

public class MediaReport extends Report<MediaSession> {

    private final MediaUnit mMediaUnit;

    public MediaReport(@NonNull MediaUnit mediaUnit, @NonNull MediaSession session,
                       @NonNull AuthenticatedUserInfo authenticatedUserInfo, int sequenceNumber, long tc,
                       long tcRelative, @NonNull String file, long bitRate, long bufferSize) {
        super(session, authenticatedUserInfo, sequenceNumber, tc, tcRelative, file, bitRate, bufferSize);

        mMediaUnit = mediaUnit;
    }

    @Override
    @Nullable
    public DataProvider.Response<Boolean> reportSession() {
        DataProvider.Response<Boolean> response = null;
        Clip clip = mMediaUnit.getClip();
        // Any exception is logged and leaves the response null, so report() counts it as a failure
        // with error code -1.
        try {
            response = AccountProvider.reportVideoSession(getSessionId(), getAuthenticatedUserInfo(), clip.getId(),
                    getTc(), getTcRelative(), clip.getDuration(),
                    getSequenceNumber(), getFile(), getBitRate(), getBufferSize());
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return response;
    }
}
