/*
 * Runs the account logout on the loader's background thread, blocking until it finishes, and
 * yields true only when the blocking call returns null.
 */
package fr.m6.m6replay.loader.gigya;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.manager.M6GigyaManager;

public class LogoutLoader extends AbstractAsyncTaskLoader<Boolean> {

    public LogoutLoader(Context context) {
        super(context);
    }

    @Override
    public Boolean loadInBackground() {
        return M6GigyaManager.getInstance()
                .logout()
                .blockingGet() == null;
    }
}
