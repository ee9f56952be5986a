/*
 * Makes sure a media is playable before use. A media that is already playable is returned as is.
 * Otherwise it is fetched again by id with the current user's authentication, and the fresh copy
 * replaces it only when that copy is playable. The work runs on the IO scheduler when the returned
 * Single is subscribed, and any exception from the fetch becomes the Single's error.
 */
package fr.m6.m6replay.media.usecase;

import fr.m6.m6replay.common.usecase.SingleUseCase;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.authentication.None;
import fr.m6.m6replay.feature.premium.PremiumAuthenticationStrategy;
import fr.m6.m6replay.feature.premium.PremiumUserLocator;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.provider.ReplayProvider;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class MediaPlayabilityUseCase implements SingleUseCase<Media>
{
    private final Media mMedia;
    private boolean mNeedRelatedContent;

    public MediaPlayabilityUseCase(Media media, boolean needRelatedContent)
    {
        mMedia = media;
        mNeedRelatedContent = needRelatedContent;
    }

    @Override
    public Single<Media> execute()
    {
        return Single.fromCallable(() -> {
            Media media = mMedia;
            if (!mMedia.isPlayable())
            {
                PremiumAuthenticationStrategy authStrategy = PremiumUserLocator.getStrategy();
                AuthenticationInfo info = null;
                // Without a premium strategy, the fetch is made with the None authentication.
                if (authStrategy != null)
                {
                    info = authStrategy.getAuthenticationInfo();
                }
                else
                {
                    info = None.INSTANCE;
                }
                Media newMedia = ReplayProvider.getMediaFromId(ReplayProvider.getPreferredServiceCode(),
                        mMedia.getId(),
                        mMedia.getProgram(),
                        mNeedRelatedContent,
                        info);
                if (newMedia != null)
                {
                    // A media refused to an authenticated user triggers a refresh of purchased
                    // packs; None users skip it.
                    if (!newMedia.isAuthorized() && !(info instanceof None))
                    {
                        PremiumProvider.refreshPurchasedPacks(info);
                    }
                    // If the refetched media is still not playable, or the fetch returned null,
                    // the original media is returned unchanged.
                    if (newMedia.isPlayable())
                    {
                        media = newMedia;
                    }
                }
            }
            return media;
        }).subscribeOn(Schedulers.io());
    }
}
