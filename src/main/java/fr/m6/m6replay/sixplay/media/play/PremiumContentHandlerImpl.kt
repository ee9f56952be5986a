/*
 * Picks which premium screen opens when a media is locked. If the BytelAccountProvider reports a
 * connected account, PremiumActivity opens on the subscription error screen; otherwise it opens on
 * the authentication error screen. Subscriptions are reported as unsupported through a private
 * flag that starts false, and onboarding does nothing.
 */
package fr.m6.m6replay.sixplay.media.play

import android.content.Context
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider
import fr.m6.m6replay.sixplay.feature.premium.presentation.PremiumActivity
import fr.m6.m6replay.tv.media.play.AbstractPremiumContentHandler
import fr.m6.m6replay.tv.media.play.PremiumContentHandler

class PremiumContentHandlerImpl : AbstractPremiumContentHandler() {

    private var isSupportingSubscriptions = false

    override fun isSupportingSubscriptions(): Boolean = isSupportingSubscriptions

    override fun showPremiumOnBoarding(client: PremiumContentHandler.Client) {
        // do nothing
    }

    override fun showLockedMediaScreen(mediaId: String, client: PremiumContentHandler.Client) {
        // When the client has no context, no screen is started and the call has no effect.
        client.getContext()?.let { context: Context ->
            if (BytelAccountProvider.isConnected) {
                // Utilisateur déjà connecté mais n'ayant pas les bons droits
                PremiumActivity.startActivity(context, mediaId, "PremiumSubscriptionErrorFragment")
            } else {
                PremiumActivity.startActivity(context, mediaId, "PremiumAuthenticationSpecificErrorFragment")
            }
        }
    }
}
