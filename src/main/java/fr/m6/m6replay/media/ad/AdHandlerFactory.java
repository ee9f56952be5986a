/*
 * Builds an ad handler for one media unit from the Android context, an ad limiter, user
 * identifiers, an access token and targeting keywords.
 */
package fr.m6.m6replay.media.ad;

import android.content.Context;

import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.model.replay.MediaUnit;

import java.util.List;

public interface AdHandlerFactory {

    AdHandler create(
            Context context,
            MediaUnit mediaUnit,
            AdLimiter adLimiter,
            String visitorId,
            String advertisingId,
            String accessToken,
            List<String> keywords);
}
