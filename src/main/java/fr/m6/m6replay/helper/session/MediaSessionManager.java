/*
 * Runs playback reporting for one media unit and user. createAndStart builds the manager and
 * starts its background handler. createEmptySession supplies a replacement session for the same
 * user and media. createReport wraps each position sample into a MediaReport that carries the
 * asset URI string.
 */
package fr.m6.m6replay.helper.session;

import android.support.annotation.NonNull;

import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.model.replay.MediaUnit;

public class MediaSessionManager extends SessionManager<MediaSession, MediaReport> {

    private final AuthenticatedUserInfo mAuthenticatedUserInfo;
    private final MediaUnit mMediaUnit;
    private final String mFile;

    /**
     * The constructor is private, so every instance comes from createAndStart and has had start()
     * run, which creates the handler that report() posts to.
     */
    private MediaSessionManager(@NonNull MediaSession session,
                                @NonNull AuthenticatedUserInfo authenticatedUserInfo,
                                @NonNull MediaUnit mediaUnit) {
        super(session);

        mAuthenticatedUserInfo = authenticatedUserInfo;
        mMediaUnit = mediaUnit;
        // The asset URI is converted once here and reused as the file of every report.
        mFile = mMediaUnit.getAssetUri().toString();
    }

    @NonNull
    public static MediaSessionManager createAndStart(@NonNull MediaSession session,
                                                     @NonNull AuthenticatedUserInfo authenticatedUserInfo,
                                                     @NonNull MediaUnit mediaUnit) {
        MediaSessionManager manager = new MediaSessionManager(session, authenticatedUserInfo, mediaUnit);
        manager.start();
        return manager;
    }

    @Override
    @NonNull
    protected MediaSession createEmptySession() {
        return new MediaSession(mAuthenticatedUserInfo, mMediaUnit);
    }

    @NonNull
    @Override
    protected MediaReport createReport(@NonNull MediaSession session, int sequenceNumber, long tc, long tcRelative, long bitRate, long bufferSize) {
        return new MediaReport(mMediaUnit, session, mAuthenticatedUserInfo, sequenceNumber, tc, tcRelative, mFile, bitRate, bufferSize);
    }
}
