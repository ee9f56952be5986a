/*
 * Forwards app analytics events to the Crittercism SDK as breadcrumbs, by implementing
 * TaggingPlan. Building an instance initializes Crittercism, so the instance must exist before any
 * event is reported. Each report method builds a pipe-separated text of the form
 * EventName|Key=value|Key=value and passes it to the single private leaveBreadcrumb helper.
 * Overloaded getEventParam functions turn model objects into short text, and most of them print a
 * missing value as the literal word null. Connecting and disconnecting an account also set or
 * clear the Crittercism username, the only SDK state changed here besides breadcrumbs.
 */
package com.sollevia.plugin.apteligent

import android.content.Context
import android.net.Uri

import com.crittercism.app.Crittercism
import com.sollevia.gigya.SocialProvider

import fr.m6.m6replay.analytics.TaggingPlan
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher
import fr.m6.m6replay.media.ad.AdType
import fr.m6.m6replay.media.player.PlayerState
import fr.m6.m6replay.model.Highlight
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.account.Interest
import fr.m6.m6replay.model.account.M6Account
import fr.m6.m6replay.model.folder.Folder
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.MediaUnit
import fr.m6.m6replay.model.replay.Program
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData
import fr.m6.m6replay.plugin.appteligent.R

class ApteligentTaggingPlan(context: Context) : TaggingPlan {

    init {
        // Runs once per instance at construction with the app id read from the plugin's string
        // resources; every report method below relies on this having already run.
        Crittercism.initialize(context, context.getString(R.string.apteligent_app_id))
    }

    override fun reportInitialConfigLoaded() = leaveBreadcrumb("InitialConfigLoaded")

    /**
     * The Boolean is printed as-is, e.g. a cold start gives AppLaunchStartEvent|IsCold=true.
     */
    override fun reportAppLaunchStartEvent(isCold: Boolean) = leaveBreadcrumb("AppLaunchStartEvent|IsCold=$isCold")

    /**
     * Only the error code carried by the loader data is logged, not the rest of the object.
     */
    override fun reportAppLaunchError(data: SplashParallelTaskLoaderData) = leaveBreadcrumb("AppLaunchError|Data=${getEventParam(data)}")

    override fun reportOrigins() {
    }

    override fun reportServiceHomePageOpen(service: Service?) = leaveBreadcrumb("ServiceHomePageOpen|Service=${getEventParam(service)}")

    override fun reportFolderPageOpen(service: Service?, folder: Folder) = leaveBreadcrumb("FolderPageOpen|Service=${getEventParam(service)}|Folder=${getEventParam(folder)}")

    override fun reportProgramRecommendationClick(program: Program) = leaveBreadcrumb("ProgramRecommendationClick|Program=${getEventParam(program)}")

    override fun reportFolderProgramClick(service: Service?, program: Program) = leaveBreadcrumb("FolderProgramClick|Service=${getEventParam(service)}|Program=${getEventParam(program)}")

    /**
     * Adds one to the position before logging, so position 0 is written as Position=1.
     */
    override fun reportHighlightClick(position: Int, highlight: Highlight) = leaveBreadcrumb("HighlightClick|Position=${position + 1}|Highlight=${getEventParam(highlight)}")

    override fun reportMySelectionHistoryMediaClick(service: Service?, media: Media) = leaveBreadcrumb("MySelectionHistoryMediaClick|Service=${getEventParam(service)}|Media=${getEventParam(media)}")

    override fun reportMySelectionHistoryShowAllClick(service: Service?) = leaveBreadcrumb("MySelectionHistoryShowAllClick|Service=${getEventParam(service)}")

    override fun reportMySelectionSubscribedProgramClick(service: Service?, program: Program) = leaveBreadcrumb("MySelectionSubscribedProgramClick|Service=${getEventParam(service)}|Program=${getEventParam(program)}")

    override fun reportMySelectionRecommendedProgramClick(service: Service?, program: Program) = leaveBreadcrumb("MySelectionRecommendedProgramClick|Service=${getEventParam(service)}|Program=${getEventParam(program)}")

    /**
     * joinToString uses its default comma-and-space separator: programs with codes a and b give
     * Programs=a, b, and an empty list leaves nothing after Programs=.
     */
    override fun reportSubscribedProgramsFetchedEvent(programs: List<Program>) = leaveBreadcrumb("SubscribedProgramsFetchedEvent|Programs=${programs.joinToString { getEventParam(it) }}")

    override fun reportToolbarServiceClick(service: Service?) = leaveBreadcrumb("ToolbarServiceClick|Service=${getEventParam(service)}")

    override fun reportToolbarSearchIconClick() = leaveBreadcrumb("ToolbarSearchIconClick")

    override fun reportProgramPageOpen(program: Program) = leaveBreadcrumb("ProgramPageOpen|Program=${getEventParam(program)}")

    override fun reportSearchPageOpen() = leaveBreadcrumb("SearchPageOpen")

    /**
     * The query text is inserted verbatim, with no escaping of the pipe or equals characters used
     * as separators.
     */
    override fun reportSearchResultEvent(query: String) = leaveBreadcrumb("SearchResultEvent|Query=$query")

    override fun reportSearchMediaResultClick(query: String, media: Media) = leaveBreadcrumb("SearchMediaResultClick|Query=$query|Media=${getEventParam(media)}")

    override fun reportSearchProgramResultClick(query: String, program: Program) = leaveBreadcrumb("SearchProgramResultClick|Query=$query|Program=${getEventParam(program)}")

    /**
     * The breadcrumb is named LoginAutoSuccessEvent, which differs from the method's word order;
     * search the logs for that name.
     */
    override fun reportAutoLoginSuccessEvent(account: M6Account) = leaveBreadcrumb("LoginAutoSuccessEvent|Account=${getEventParam(account)}")

    override fun reportAutoLoginError() = leaveBreadcrumb("LoginAutoError")

    override fun reportLoginRequestEvent() = leaveBreadcrumb("LoginRequestEvent")

    override fun reportLoginSuccessEvent(account: M6Account, socialProvider: SocialProvider?) = leaveBreadcrumb("LoginSuccessEvent|Account=${getEventParam(account)}|socialProvider=${getEventParam(socialProvider)}")

    override fun reportLoginError(errorCode: Int) = leaveBreadcrumb("LoginError|ErrorCode=$errorCode")

    override fun reportAccountConnectionEvent(account: M6Account) {
        // The username is set to the account uid before the breadcrumb is left, so this breadcrumb
        // and every later report are tied to that user.
        Crittercism.setUsername(account.uid)
        leaveBreadcrumb("AccountConnectionEvent|Account=${getEventParam(account)}")
    }

    override fun reportAccountDisconnectionEvent(account: M6Account) {
        // Passing null clears the username that was set when the account connected.
        Crittercism.setUsername(null)
        leaveBreadcrumb("AccountDisconnectionEvent|Account=${getEventParam(account)}")
    }

    override fun reportAccountUpdateEvent(account: M6Account) = leaveBreadcrumb("AccountUpdateEvent|Account=${getEventParam(account)}")

    override fun reportLoginPageOpen() = leaveBreadcrumb("LoginPageOpen")

    override fun reportLogoutClick() = leaveBreadcrumb("LogoutClick")

    override fun reportSettingsProfilePageOpen() = leaveBreadcrumb("SettingsProfilePageOpen")

    override fun reportSettingsMySelectionPageOpen() = leaveBreadcrumb("SettingsMySelectionPageOpen")

    override fun reportSettingsInterestAddClick(interest: Interest) = leaveBreadcrumb("SettingsInterestAddClick|Interest=${getEventParam(interest)}")

    override fun reportSettingsInterestRemoveClick(interest: Interest) = leaveBreadcrumb("SettingsInterestRemoveClick|Interest=${getEventParam(interest)}")

    override fun reportSettingsSubscriptionsPageOpen() = leaveBreadcrumb("SettingsSubscriptionsPageOpen")

    override fun reportAppSettingsPageOpen() = leaveBreadcrumb("AppSettingsPageOpen")

    override fun reportAppSettingsParentalControlChangeEvent(isEnabled: Boolean) = leaveBreadcrumb("AppSettingsParentalControlChangeEvent|IsEnabled=$isEnabled")

    override fun reportSettingsPasswordResetPageOpen() = leaveBreadcrumb("SettingsPasswordResetPageOpen")

    override fun reportSettingsPasswordResetSuccessEvent() = leaveBreadcrumb("SettingsPasswordResetSuccessEvent")

    override fun reportPlayerReplayStartEvent(service: Service?, mediaUnit: MediaUnit, isResumed: Boolean) = leaveBreadcrumb("PlayerReplayStartEvent|Service=${getEventParam(service)}|MediaUnit=${getEventParam(mediaUnit)}|IsResumed=$isResumed")

    override fun reportPlayerPlaylistStartEvent(service: Service?) = leaveBreadcrumb("PlayerPlaylistStartEvent|Service=${getEventParam(service)}")

    /**
     * The player error is logged by its enum name.
     */
    override fun reportPlayerMediaError(mediaUnit: MediaUnit, error: PlayerState.Error) = leaveBreadcrumb("PlayerMediaError|MediaUnit=${getEventParam(mediaUnit)}|Error=${getEventParam(error)}")

    override fun reportPlayerAdStartEvent(service: Service?, adType: AdType) = leaveBreadcrumb("PlayerAdStartEvent|Service=${getEventParam(service)}|AdType=${getEventParam(adType)}")

    override fun reportPlayerAdError(adType: AdType, error: String) = leaveBreadcrumb("PlayerAdError|AdType=${getEventParam(adType)}|Error=$error")

    override fun reportPlayerPlayClick() = leaveBreadcrumb("PlayerPlayClick")

    override fun reportPlayerPauseClick() = leaveBreadcrumb("PlayerPauseClick")

    override fun reportPlayerInfoClick() = leaveBreadcrumb("PlayerInfoClick")

    override fun reportPlayerFullscreenEvent(isFullScreen: Boolean) = leaveBreadcrumb("PlayerFullscreenEvent|IsFullScreen=$isFullScreen")

    override fun reportPlayerEndScreenNextVideoAutoPlayEvent(currentMediaUnit: MediaUnit, nextMedia: Media) = leaveBreadcrumb("PlayerEndScreenNextVideoAutoPlayEvent|MediaUnit=${getEventParam(currentMediaUnit)}|Media=${getEventParam(nextMedia)}")

    override fun reportPlayerEndScreenNextVideoClick(currentMediaUnit: MediaUnit, nextMedia: Media) = leaveBreadcrumb("PlayerEndScreenNextVideoClick|MediaUnit=${getEventParam(currentMediaUnit)}|Media=${getEventParam(nextMedia)}")

    override fun reportSessionFetchError(errorCode: Int) = leaveBreadcrumb("SessionFetchError|ErrorCode=$errorCode")

    override fun reportSessionReportError(errorCode: Int) = leaveBreadcrumb("SessionReportError|ErrorCode=$errorCode")

    override fun reportDeepLinkReceivedEvent(deepLink: DeepLinkMatcher.DeepLink, isFromOutside: Boolean) = leaveBreadcrumb("DeepLinkReceivedEvent|DeepLink=${getEventParam(deepLink)}|IsFromOutside=$isFromOutside")

    override fun reportGeolocStartEvent() = leaveBreadcrumb("GeolocStartEvent")

    override fun reportGeolocEndEvent() = leaveBreadcrumb("GeolocEndEvent")

    override fun reportGeolocError(errorCode: Int) = leaveBreadcrumb("GeolocError|ErrorCode=$errorCode")

    /**
     * Path, success flag and sample size are logged exactly as received.
     */
    override fun reportBundleBitmapLoadError(path: String, success: Boolean, sampleSize: Int) = leaveBreadcrumb("BundleBitmapLoadError|Path=$path|Success=$success|SampleSize=$sampleSize")

    override fun reportHomeWarningExploreAppClick() = leaveBreadcrumb("HomeWarningExploreAppClick")

    override fun reportHomeWarningSubscribeClick() = leaveBreadcrumb("HomeWarningSubscribeClick")

    /**
     * Every report method funnels through this one call, so a change to the output format or to
     * the destination belongs here.
     */
    private fun leaveBreadcrumb(breadcrumb: String) = Crittercism.leaveBreadcrumb(breadcrumb)

    /**
     * Falls back to the text null whenever Service.getCode yields null.
     */
    private fun getEventParam(service: Service?) = Service.getCode(service) ?: "null"

    /**
     * Produces #uid,firstName lastName; for uid 42 the text starts with #42, then a comma and the
     * two names separated by a space.
     */
    private fun getEventParam(account: M6Account): String {
        val uid = account.uid
        val profile = account.profile
        return "#$uid,${profile.firstName} ${profile.lastName}"
    }

    private fun getEventParam(socialProvider: SocialProvider?) = socialProvider?.code ?: "null"

    private fun getEventParam(media: Media?) = media?.id ?: "null"

    private fun getEventParam(data: SplashParallelTaskLoaderData): String = data.errorCode

    /**
     * There is no overall fallback here: the template prints null for each missing part, so a null
     * unit gives null,null and a unit without a clip gives the media id followed by ,null.
     */
    private fun getEventParam(mediaUnit: MediaUnit?) = "${mediaUnit?.media?.id},${mediaUnit?.clip?.id}"

    private fun getEventParam(folder: Folder?) = folder?.code ?: "null"

    /**
     * Logs the full URI of the deep link.
     */
    private fun getEventParam(deepLink: DeepLinkMatcher.DeepLink) = deepLink.uri.toString()

    private fun getEventParam(program: Program?) = program?.code ?: "null"

    private fun getEventParam(error: PlayerState.Error?) = error?.name ?: "null"

    /**
     * Uses toString, so the logged text depends on how AdType renders itself.
     */
    private fun getEventParam(adType: AdType?) = adType?.toString() ?: "null"

    private fun getEventParam(interest: Interest?) = interest?.title ?: "null"

    /**
     * Encodes a highlight as its action type in lower case followed by a dash and the id or link
     * that fits that type.
     */
    private fun getEventParam(highlight: Highlight?): String {
        val type = highlight?.actionType
        return when {
            // A null highlight or a null action type both yield null here, which lets the inner
            // when use the type as non-null and cover every action type without an else branch.
            highlight == null || type == null -> "null"
            else -> when (type) {
                // The media id may itself be null and is then printed as replay-null.
                Highlight.ActionType.REPLAY -> "replay-${highlight.media?.id}"
                Highlight.ActionType.SITE -> if (isWellFormedDeepLink(highlight.deepLink)) "site-${highlight.deepLink}" else "site-${highlight.url}"
                Highlight.ActionType.CONNECT -> "connect-${highlight.program?.id}"
                Highlight.ActionType.PROGRAM -> "program-${highlight.program?.id}"
                // The code comes from the highlight's display service through Service.getCode; a
                // null code is printed by the template as live-null.
                Highlight.ActionType.LIVE -> "live-${Service.getCode(highlight.displayService)}"
            }
        }
    }

    // A deep link is well formed when it parses to a URI with a non-empty scheme
    private fun isWellFormedDeepLink(url: String?) = try {
        // A missing scheme becomes false through the elvis, an empty one through isNotEmpty, and
        // any exception thrown while parsing is caught below and also gives false.
        Uri.parse(url).scheme?.isNotEmpty() ?: false
    } catch (e: Exception) {
        false
    }
}
