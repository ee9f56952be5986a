/*
 * Obtains a session id for one user and media unit from AccountProvider. The base Session stores
 * whatever fetchSession returns, and the session counts as valid exactly while it holds an id.
 */
package fr.m6.m6replay.helper.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.DataProvider;

public class MediaSession extends Session {

    private final AuthenticatedUserInfo mAuthenticatedUserInfo;
    private final MediaUnit mMediaUnit;

    public MediaSession(@NonNull AuthenticatedUserInfo authenticatedUserInfo, @NonNull MediaUnit mediaUnit) {
        super();
        mAuthenticatedUserInfo = authenticatedUserInfo;
        mMediaUnit = mediaUnit;
    }

    @Override
    @Nullable
    protected DataProvider.Response<String> fetchSession() {
        DataProvider.Response<String> response = null;
        // An exception is logged and yields null, which Session.fetch treats like an empty id.
        try {
            response = AccountProvider.getMediaSessionId(mAuthenticatedUserInfo, mMediaUnit);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }

        return response;
    }

    /**
     * Validity equals hasSessionId, so SessionManager never discards a fetched media session as
     * invalid.
     */
    @Override
    public boolean isValid() {
        return (getSessionId() != null);
    }
}
