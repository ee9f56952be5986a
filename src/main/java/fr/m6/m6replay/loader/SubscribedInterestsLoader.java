package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.provider.AccountProvider;

import java.util.List;

/**
 * Loads the ids of the interests a Gigya user subscribed to; null when they cannot be read.
 */
public class SubscribedInterestsLoader extends AbstractAsyncTaskLoader<List<Long>> {

    private String mUid;

    public SubscribedInterestsLoader(Context context, String uid) {
        super(context);

        mUid = uid;
    }

    @Override
    public List<Long> loadInBackground() {
        return AccountProvider.getSubscribedInterestIds(mUid);
    }
}
