/*
 * Subscribes or unsubscribes the connected account to a program in the background, choosing the
 * call by the subscribe flag, and yields the provider's boolean result.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.provider.AccountProvider;

public class ProgramSubscribeLoader extends AbstractAsyncTaskLoader<Boolean> {

    private Program mProgram;
    private boolean mSubscribe, mCanceling;

    public ProgramSubscribeLoader(Context context, Program program, boolean subscribe, boolean canceling) {
        super(context);
        mProgram = program;
        mSubscribe = subscribe;
        mCanceling = canceling;
    }

    @Override
    public Boolean loadInBackground() {
        boolean result = false;

        // With no connected account, no request is made and the result is false.
        if (M6GigyaManager.getInstance().isConnected()) {
            M6Account account = M6GigyaManager.getInstance().getAccount();
            if (mSubscribe) {
                result = AccountProvider.subscribeToProgram(mProgram, account);
            } else {
                result = AccountProvider.unsubscribeToProgram(mProgram, account);
            }
        }

        return result;
    }

    /**
     * Returns the program given at construction, so a finished result can be matched to it.
     */
    public Program getProgram() {
        return mProgram;
    }
}
