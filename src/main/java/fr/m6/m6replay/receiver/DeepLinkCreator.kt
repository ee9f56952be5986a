package fr.m6.m6replay.receiver

import android.content.Context
import android.net.Uri
import fr.m6.m6replay.lib.R
import fr.m6.m6replay.model.PremiumContent
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.util.Origin

/**
 * Helper for creating deep links for the application.
 */
class DeepLinkCreator {
    /**
     * All keys are process-wide lateinit state shared by every caller. initKeys must run before
     * any create method, or reading a key throws UninitializedPropertyAccessException. Calling
     * initKeys again overwrites the values for all later links.
     */
    companion object {
        /**
         * Deep link URL key for service code.
         */
        lateinit var serviceCodeUrlKey: String
        /**
         * Deep link URL key for folder code.
         */
        lateinit var folderCodeKey: String
        /**
         * Deep link URL key for program ID.
         */
        lateinit var programIdKey: String
        /**
         * Deep link URL key for media ID.
         */
        lateinit var mediaIdKey: String
        /**
         * Deep link URL key for playlist ID.
         */
        lateinit var playlistIdKey: String
        /**
         * Deep link URL key for register.
         */
        lateinit var registerKey: String
        /**
         * Deep link URL key for login.
         */
        lateinit var loginKey: String
        /**
         * Deep link URL key for forgotten password.
         */
        lateinit var forgottenPasswordKey: String
        /**
         * Deep link URL key for search.
         */
        lateinit var searchKey: String
        /**
         * Deep link URL key for freemium page.
         */
        lateinit var freemiumKey: String
        /**
         * Deep link URL key for live.
         */
        lateinit var liveKey: String
        /**
         * Deep link URL key for follow action.
         */
        lateinit var followActionKey: String
        /**
         * Deep link URL key followParam.
         */
        lateinit var followParamKey: String
        /**
         * Deep link URL key for EPG.
         */
        lateinit var epgKey: String
        /**
         * Deep link URL key for selection.
         */
        lateinit var selectionKey: String
        /**
         * Deep link URL key for ongoing selection.
         */
        lateinit var onGoingSelectionKey: String
        /**
         * Deep link URL key for deviceConsent screen.
         */
        lateinit var deviceConsentKey: String
        /**
         * Deep link URL key for operator cast resolution screen.
         */
        lateinit var operatorCastResolutionKey: String
        /**
         * Deep link URL key for autopairing.
         */
        lateinit var autoPairingKey: String
        /**
         * Deep link URL key for settings.
         */
        lateinit var settingsKey: String
        /**
         * Deep link URL key for settings information.
         */
        lateinit var settingsInformationKey: String
        /**
         * Deep link URL key for settings edit account.
         */
        lateinit var settingsEditAccountKey: String
        /**
         * Deep link URL key for settings change password.
         */
        lateinit var settingsChangePasswordKey: String
        /**
         * Deep link URL key for settings selection.
         */
        lateinit var settingsSelectionKey: String
        /**
         * Deep link URL key for settings social networks.
         */
        lateinit var settingsSocialNetworksKey: String
        /**
         * Deep link URL key for settings subscriptions.
         */
        lateinit var settingsSubscriptionsKey: String
        /**
         * Deep link URL key for settings preferences.
         */
        lateinit var settingsPreferencesKey: String
        /**
         * Deep link URL key for settings pairing.
         */
        lateinit var settingsPairingKey: String
        /**
         * Deep link URL key for settings pairingCode.
         */
        lateinit var settingsPairingCodeKey: String
        /**
         * Deep link URL key for sso login choice.
         */
        lateinit var settingsSsoLoginKey: String
        /**
         * Deep link URL key for sso logout choice.
         */
        lateinit var settingsSsoLogoutKey: String
        /**
         * Deep link URL key for quality improvement issue reporting.
         */
        lateinit var qualityImprovementIssueReportingKey: String
        /**
         * Deep link URL key for quality improvement functionality suggestion.
         */
        lateinit var qualityImprovementFunctionalitySuggestionKey: String
        /**
         * Deep link URL key for webLiveFolder.
         */
        lateinit var webLiveFolderKey: String
        /**
         * Deep link URL key for webPairing.
         */
        lateinit var webPairingKey: String
        /**
         * Deep link URL key for webPairingCode.
         */
        lateinit var webPairingCodeKey: String

        /**
         * Scheme of deep links in the application.
         */
        lateinit var scheme: String

        /**
         * Scheme and host of web links.
         */
        var webSchemeAndHost: String? = null

        /**
         * Initializes the creator with the deep link scheme and path components.
         */
        fun initKeys(context: Context, scheme: String, webSchemeAndHost: String?) {
            // The parameters shadow the companion properties, so "this." is needed here. Without
            // it, each assignment would target the parameter and the property would stay unset.
            this.scheme = scheme
            this.webSchemeAndHost = webSchemeAndHost

            // Each key is read from string resources. The same resources therefore decide both the
            // URL components built here and their names.
            serviceCodeUrlKey = context.resources.getString(R.string.deeplink_service_component)
            folderCodeKey = context.resources.getString(R.string.deeplink_rubrique_component)
            programIdKey = context.resources.getString(R.string.deeplink_program_component)
            mediaIdKey = context.resources.getString(R.string.deeplink_video_component)
            playlistIdKey = context.resources.getString(R.string.deeplink_playlist_component)
            registerKey = context.resources.getString(R.string.deeplink_registration_component)
            loginKey = context.resources.getString(R.string.deeplink_login_component)
            forgottenPasswordKey = context.resources.getString(R.string.deeplink_forgotPassword_component)
            searchKey = context.resources.getString(R.string.deeplink_search_component)
            freemiumKey = context.resources.getString(R.string.deeplink_premium_component)
            liveKey = context.resources.getString(R.string.deeplink_live_component)
            followActionKey = context.resources.getString(R.string.deeplink_follow_component)
            followParamKey = context.resources.getString(R.string.deeplink_followHastag_component)
            epgKey = context.resources.getString(R.string.deeplink_epg_component)
            selectionKey = context.resources.getString(R.string.deeplink_mySelection_component)
            onGoingSelectionKey = context.resources.getString(R.string.deeplink_mySelectionMobile_component)
            deviceConsentKey = context.resources.getString(R.string.deeplink_deviceConsent_component)
            operatorCastResolutionKey = context.resources.getString(R.string.deeplink_operatorCastResolution_component)
            autoPairingKey = context.resources.getString(R.string.deeplink_autopairing_component)
            settingsKey = context.resources.getString(R.string.deeplink_accountInfo_component)
            settingsInformationKey = context.resources.getString(R.string.deeplink_accountInformations_component)
            settingsEditAccountKey = context.resources.getString(R.string.deeplink_accountEdit_component)
            settingsChangePasswordKey = context.resources.getString(R.string.deeplink_accountChangePassword_component)
            settingsSelectionKey = context.resources.getString(R.string.deeplink_accountSelection_component)
            settingsSocialNetworksKey = context.resources.getString(R.string.deeplink_accountSocialNetworks_component)
            settingsSubscriptionsKey = context.resources.getString(R.string.deeplink_accountSubscriptions_component)
            settingsPreferencesKey = context.resources.getString(R.string.deeplink_accountPreferences_component)
            settingsPairingKey = context.resources.getString(R.string.deeplink_pairingMobile_component)
            settingsPairingCodeKey = context.resources.getString(R.string.deeplink_pairingCodeMobile_component)
            settingsSsoLoginKey = context.resources.getString(R.string.deeplink_ssoPartnerChoiceMobile_component)
            settingsSsoLogoutKey = context.resources.getString(R.string.deeplink_ssoPartnerChangeMobile_component)
            qualityImprovementIssueReportingKey = context.resources.getString(R.string.deeplink_qualityImprovementIssueReporting_component)
            qualityImprovementFunctionalitySuggestionKey = context.resources.getString(R.string.deeplink_qualityImprovementFunctionalitySuggestion_component)
            webLiveFolderKey = context.resources.getString(R.string.deeplink_mosaic_component)
            webPairingKey = context.resources.getString(R.string.deeplink_pairing_component)
            webPairingCodeKey = context.resources.getString(R.string.deeplink_pairingCode_component)
        }

        /**
         * Creates a home link for the specified service.
         */
        fun createHomeLink(service: Service) = createHomeLink(Service.getCodeUrl(service))

        /**
         * Creates a home link for the specified service code.
         */
        fun createHomeLink(serviceCodeUrl: String) =
                Uri.parse("$scheme://$serviceCodeUrlKey/$serviceCodeUrl/accueil")

        /**
         * Creates a media link in the application.
         */
        @JvmStatic
        fun createMediaLink(programId: Long, mediaId: String) =
                createMediaLink(programId, mediaId, null, Origin.DEEPLINK)

        /**
         * Creates a media link in the application.
         */
        fun createMediaLink(programId: Long, mediaId: String, tc: Long? = null, origin: Origin = Origin.DEEPLINK) =
                createMediaLink(programId.toString(), mediaId, tc, origin)

        /**
         * Creates a media link in the application.
         */
        fun createMediaLink(programId: String, mediaId: String, tc: Long?, origin: Origin): Uri {
            // The program key is the authority, not a path segment. Uri.Builder encodes each
            // appended segment. For program 42, media "x1" and tc 90 the result is
            // "<scheme>://<programIdKey>/42/<mediaIdKey>/x1/tc/90?origin=<value>".
            val builder = Uri.Builder()
                    .scheme(scheme)
                    .authority(programIdKey)
                    .appendPath(programId)
                    .appendPath(mediaIdKey).appendPath(mediaId)
            // The "tc" pair is added only for a non-null tc, so the path is two segments shorter
            // without one.
            if (tc != null) {
                builder.appendPath("tc").appendPath(tc.toString())
            }

            // Origin is always present as a query parameter, including on the two-argument
            // overload, which uses DEEPLINK.
            builder.appendQueryParameter("origin", origin.value)

            return builder.build()
        }

        /**
         * Creates a pairing link in the application settings.
         */
        fun createSettingsPairingLink(): Uri {
            // The pairing key becomes the authority and no path or query is added, giving
            // "<scheme>://<settingsPairingKey>". Uri.parse does not encode its input, so the key
            // must already be valid URI text.
            val builder = Uri.parse("$scheme://$settingsPairingKey")
            return builder
        }

        /**
         * @param media    Media to watch
         * @param origin   Analytic origin of the watch event
         *
         * @return A deep link for the specified media, expressed as an [Uri].
         */
        fun createMediaOrSubscriptionLink(media: Media, origin: Origin): Uri {
            // The media is passed as the PremiumContent whose unlocked flag picks the link type,
            // and also as the source of its own program and media IDs.
            return createMediaOrSubscriptionLink(media, media.getProgramId(), media.id, origin)
        }

        /**
         * @param premiumContent       Content to watch
         * @param programId            Program identifier of the media.
         *                             It is used for the media link (when the content is unlocked) and ignored otherwise.
         * @param mediaId              Identifier of the media to watch
         * @param origin               Analytic origin of the watch event
         *
         * @return A deep link for the specified media if the content is unlocked, a subscription deep link otherwise
         */
        fun createMediaOrSubscriptionLink(premiumContent: PremiumContent, programId: Long, mediaId: String, origin: Origin) =
                if (premiumContent.isUnlocked) {
                    // No tc is passed here, so unlocked media links always start from the default
                    // position.
                    createMediaLink(programId, mediaId, origin = origin)
                } else {
                    // Only mediaId is forwarded, so programId has no effect on a locked link.
                    createSubscriptionLink(mediaId = mediaId, callbackUrl = null, origin = origin)
                }

        /**
         * Creates a Subscription link in the application.
         */
        fun createSubscriptionLink(serviceId: Int = 0, programId: Long = Program.NO_ID, mediaId: String? = Media.NO_ID, callbackUrl: Uri? = null, origin: Origin = Origin.DEEPLINK): Uri {

            val builder = Uri.Builder()
                    .scheme(scheme)
                    .authority(freemiumKey)

            // This should be either by mediaId either by serviceId & programId
            if (mediaId != null && mediaId != Media.NO_ID) {
                builder.appendPath(mediaIdKey)
                        .appendPath(mediaId)
            } else {
                // A serviceId of 0 means no service, and programId is only appended after a
                // service. A programId given without a serviceId is therefore dropped. Service 3
                // with program 42 yields
                // "<scheme>://<freemiumKey>/3/<programIdKey>/42?origin=<value>".
                if (serviceId != 0) {
                    builder.appendPath(serviceId.toString())
                    if (programId != Program.NO_ID) {
                        builder.appendPath(programIdKey)
                                .appendPath(programId.toString())
                    }
                }
            }

            // With every ID unset, the link has no path at all, only the freemium authority and
            // the origin query.
            builder.appendQueryParameter("origin", origin.value)

            // Add callback URL
            if (callbackUrl != null) {
                // The callback is serialized with toString and then encoded as a query value by
                // the builder. It can be read back whole as one parameter.
                builder.appendQueryParameter("callbackUrl", callbackUrl.toString())
            }

            return builder.build()
        }

    }
}
