/*
 * Requests a password reset for the email captured at construction, blocking on the loader's
 * background thread until the manager answers, and hands that response unchanged to the loader's
 * consumer.
 */
package fr.m6.m6replay.loader.gigya;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.gigya.GigyaResponse;

import fr.m6.m6replay.manager.M6GigyaManager;

public class ResetPasswordLoader extends AbstractAsyncTaskLoader<GigyaResponse<Void>> {

    private String mEmail;

    public ResetPasswordLoader(Context context, String email) {
        super(context);

        mEmail = email;
    }

    @Override
    public GigyaResponse<Void> loadInBackground() {
        return M6GigyaManager.getInstance().resetPassword(mEmail).blockingGet();
    }
}
