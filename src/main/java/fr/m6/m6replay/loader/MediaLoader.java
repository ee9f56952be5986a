/*
 * Fetches one replay media by id in the background, passing the current premium authentication
 * info when PremiumUserLocator has a strategy.
 */
package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.loader.AbstractAsyncTaskLoader;

import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy;
import fr.m6.m6replay.feature.premium.PremiumUserLocator;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.provider.ReplayProvider;

public class MediaLoader extends AbstractAsyncTaskLoader<Media> {

    private String mMediaId;

    public MediaLoader(Context context, String mediaId) {
        super(context);
        mMediaId = mediaId;
    }

    @Override
    public Media loadInBackground() {
        // Stays null when no strategy is registered, and the media is then requested with null
        // authentication info.
        AuthenticationInfo userInfo = null;
        PremiumAuthenticationStrategy strategy = PremiumUserLocator.getStrategy();
        if (strategy != null) {
            userInfo = strategy.getAuthenticationInfo();
        }
        return ReplayProvider.getMediaFromId(mMediaId, userInfo);
    }
}
