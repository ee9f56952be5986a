/*
 * Routes locked premium media to an error screen: the subscription error if the account provider
 * reports a connection, otherwise the specific authentication error, passing the media's service
 * and program.
 */
package fr.m6.m6replay.tv.feature.premium.presentation

import android.content.Context

import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.tv.feature.premium.BytelAccountProvider

class BytelPremiumActivityHelper {
    companion object {
        @JvmStatic
        fun onPremiumContentLocked(context: Context, media: Media) {
            if (BytelAccountProvider.isConnected()) {
                PremiumActivity.startActivity(
                    context, "PremiumSubscriptionErrorFragment", media.service, media.program)
            } else {
                PremiumActivity.startActivity(
                    context, "PremiumAuthenticationSpecificErrorFragment", media.service, media.program)
            }
        }
    }
}
