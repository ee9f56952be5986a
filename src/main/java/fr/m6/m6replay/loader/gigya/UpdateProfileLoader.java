/*
 * Updates a Gigya profile on a loader's background thread by calling the manager's updateProfile
 * and waiting on the returned Single.
 */
package fr.m6.m6replay.loader.gigya;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.account.M6Profile;

public class UpdateProfileLoader extends AbstractAsyncTaskLoader<GigyaResponse<M6Account>> {

    private String mUID;
    private M6Profile mProfile;
    private String mPassword;
    private String mNewPassword;

    /**
     * Passes null for both the current and new password.
     */
    public UpdateProfileLoader(Context context, String uid, M6Profile profile) {
        this(context, uid, profile, null, null);
    }

    public UpdateProfileLoader(Context context, String uid, M6Profile profile, String password, String newPassword) {
        super(context);
        mUID = uid;
        mProfile = profile;
        mPassword = password;
        mNewPassword = newPassword;
    }

    @Override
    public GigyaResponse<M6Account> loadInBackground() {
        // blockingGet throws any error from the Single instead of returning it as a response.
        return M6GigyaManager.getInstance().updateProfile(mUID, mProfile, mPassword, mNewPassword).blockingGet();
    }
}
