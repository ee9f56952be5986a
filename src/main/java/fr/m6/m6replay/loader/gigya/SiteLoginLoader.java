/*
 * Signs in with the email and password captured at construction, blocking on the loader's
 * background thread until the manager answers, and delivers that response, which carries the
 * account type, unchanged to the loader's consumer.
 */
package fr.m6.m6replay.loader.gigya;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;

public class SiteLoginLoader extends AbstractAsyncTaskLoader<GigyaResponse<M6Account>> {

    /**
     * The credentials are private and read only in loadInBackground.
     */
    private String mEmail;

    private String mPassword;

    public SiteLoginLoader(Context context, String email, String password) {
        super(context);

        mEmail = email;
        mPassword = password;
    }

    @Override
    public GigyaResponse<M6Account> loadInBackground() {
        return M6GigyaManager.getInstance().siteLogin(mEmail, mPassword).blockingGet();
    }
}
