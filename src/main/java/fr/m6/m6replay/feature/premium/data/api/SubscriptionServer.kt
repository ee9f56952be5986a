/*
 * Fetches the subscribed packs of a premium user from the users base URL and parses the raw
 * response into a list of SubscribedPack through SubscribedPacksParser, using the parse helper
 * inherited from UserServer.
 */
package fr.m6.m6replay.feature.premium.data.api

import fr.m6.m6replay.common.api.UserServer
import fr.m6.m6replay.feature.authentication.PremiumAuthenticatedUserInfo
import fr.m6.m6replay.helper.WebServices
import fr.m6.m6replay.model.premium.SubscribedPack
import fr.m6.m6replay.parser.inapp.SubscribedPacksParser

import io.reactivex.Single

import javax.inject.Inject

import toothpick.Scope

internal class SubscriptionServer @Inject constructor(scope: Scope)
    : UserServer<SubscriptionApi>(scope, SubscriptionApi::class.java) {

        override fun getBaseUrl(): String = WebServices.getUsersBaseUrl()

        fun getSubscriptionPacks(platform: String, premiumAuthenticatedUserInfo: PremiumAuthenticatedUserInfo)
                : Single<List<SubscribedPack>> {
            // payloadSignature is not passed, so the API's default applies; the user info's type
            // goes into authentication-marker and its prefixed uid into the path.
            return parse(
                    api.getSubscriptionPacks(
                            authenticationToken = premiumAuthenticatedUserInfo.type,
                            platform = platform,
                            prefixedUid = premiumAuthenticatedUserInfo.prefixedUid
                    ), SubscribedPacksParser::class.java)
        }
}
