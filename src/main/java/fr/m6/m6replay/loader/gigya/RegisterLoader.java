/*
 * Registers an account on a loader's background thread through the Gigya manager: it first gets a
 * registration token, registers the email, password and profile with it, then may request an
 * activation email. Each step is chained on an RxJava Single and the whole chain ends in
 * blockingGet, so loadInBackground waits until every step has finished.
 */
package fr.m6.m6replay.loader.gigya;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;
import com.sollevia.gigya.GigyaException;
import com.sollevia.gigya.GigyaResponse;
import com.sollevia.gigya.model.Profile;

import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.provider.ConfigProvider;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public class RegisterLoader extends AbstractAsyncTaskLoader<GigyaResponse<M6Account>> {

    private String mEmail;
    private String mPassword;
    private Profile mProfile;

    public RegisterLoader(Context context, String email, String password, Profile profile) {
        super(context);
        mEmail = email;
        mPassword = password;
        mProfile = profile;
    }

    @Override
    public GigyaResponse<M6Account> loadInBackground() {
        return M6GigyaManager.getInstance().initRegister().flatMap(new Function<String, SingleSource<GigyaResponse<M6Account>>>() {
            @Override
            public SingleSource<GigyaResponse<M6Account>> apply(String regToken) throws Exception {
                return M6GigyaManager.getInstance().register(mEmail, mPassword, regToken, mProfile);
            }
        }).onErrorReturn(throwable -> {
            // Only Gigya failures become a response; any other throwable is thrown again so that
            // blockingGet reports it to the caller.
            if (!(throwable instanceof GigyaException)) {
                throw (Exception) throwable;
            }

            // The error response carries null data, so the next step finds no UID and sends no
            // activation email.
            return GigyaResponse.create(((GigyaException) throwable).getGSResponse(), null);
        }).flatMap(new Function<GigyaResponse<M6Account>, SingleSource<GigyaResponse<M6Account>>>() {
            @Override
            public SingleSource<GigyaResponse<M6Account>> apply(GigyaResponse<M6Account> response) throws Exception {
                String accountUid = null;
                // A UID is taken only from a response with errorCode 0 and non-null data and UID.
                if (response.errorCode == 0 && response.data != null && response.data.getUID() != null) {
                    accountUid = response.data.getUID();
                }

                // The map discards the verification call's own response and returns the register
                // response, but an error from that call still fails the chain.
                if (accountUid != null && ConfigProvider.getInstance().get("gigyaSendActivationEmail").equals("1")) {
                    // Request the activation email, then keep the register response
                    return M6GigyaManager.getInstance().resendVerificationCode(accountUid).map(accountGigyaResponse -> response);
                } else {
                    return Single.just(response);
                }
            }
        }).blockingGet();
    }
}
