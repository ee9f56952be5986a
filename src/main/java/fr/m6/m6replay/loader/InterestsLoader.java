/*
 * Loads interests as a collection of lists off the main thread by passing the padding given at
 * construction to AccountProvider.getSortedInterests.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.provider.AccountProvider;

import java.util.Collection;
import java.util.List;

public class InterestsLoader extends AbstractAsyncTaskLoader<Collection<List<Interest>>> {

    /**
     * Passed unchanged to the provider on each load.
     */
    int mPadding;

    public InterestsLoader(Context context, int padding) {
        super(context);

        mPadding = padding;
    }

    @Override
    public Collection<List<Interest>> loadInBackground() {
        return AccountProvider.getSortedInterests(mPadding);
    }
}
