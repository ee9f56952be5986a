/*
 * Maps each tagging plan callback to a fixed analytics event or screen with string parameter
 * pairs, leaving delivery to subclasses through the abstract sendEvent and sendScreen. Events are
 * grouped by a main category, an optional sub category and an action name; calls with no sub
 * category go through a private overload that passes an empty string. Protected formatters let
 * subclasses build a "main > sub" category and an "action_key_value" label, and private helpers
 * turn model objects into readable parameter values.
 */
package fr.m6.m6replay.analytics.standardanalytics

import com.sollevia.gigya.SocialProvider

import fr.m6.m6replay.analytics.SimpleTaggingPlan
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher
import fr.m6.m6replay.media.ad.AdType
import fr.m6.m6replay.model.Highlight
import fr.m6.m6replay.model.Service
import fr.m6.m6replay.model.account.Interest
import fr.m6.m6replay.model.account.M6Account
import fr.m6.m6replay.model.folder.Folder
import fr.m6.m6replay.model.replay.Media
import fr.m6.m6replay.model.replay.MediaUnit
import fr.m6.m6replay.model.replay.Program

abstract class StandardAnalyticsTaggingPlan : SimpleTaggingPlan() {

    /**
     * Uses the overload without sub category; isCold true gives "Type Of Start" "Cold", false
     * gives "From Background".
     */
    override fun reportAppLaunchStartEvent(isCold: Boolean) {
        sendEvent(
                "LAUNCH",
                "App Launch",
                "Type Of Start" to if (isCold) "Cold" else "From Background"
        )
    }

    override fun reportServiceHomePageOpen(service: Service?) {
        sendScreen(
                "Service Homepage",
                "Service" to getServiceTitle(service)
        )
    }

    /**
     * The folder param comes from getFolderSuffix, so known folder codes become fixed English
     * names instead of the folder's own name.
     */
    override fun reportFolderPageOpen(service: Service?, folder: Folder) {
        sendScreen(
                "Folder Page",
                "Service" to getServiceTitle(service),
                "Folder" to getFolderSuffix(folder)
        )
    }

    /**
     * Three strings before the pair select the abstract overload, so "Program" is the sub category
     * and the program title the only param.
     */
    override fun reportFolderProgramClick(service: Service?, program: Program) {
        sendEvent(
                "HOME AND FOLDERS",
                "Program",
                "Program Click",
                "Program" to getProgramTitle(program)
        )
    }

    /**
     * Ranking is index plus one, so index 0 is sent as "1" and index 4 as "5".
     */
    override fun reportHighlightClick(index: Int, highlight: Highlight) {
        sendEvent(
                "HOME AND FOLDERS",
                "Highlight",
                "Highlight Click",
                "Service" to getServiceTitle(highlight.displayService),
                "Ranking" to (index + 1).toString()
        )
    }

    /**
     * Neither the service nor the media is sent; only the action name identifies the click.
     */
    override fun reportMySelectionHistoryMediaClick(service: Service?, media: Media) {
        sendEvent(
                "HOME AND FOLDERS",
                "My Selection",
                "History Media Click"
        )
    }

    override fun reportMySelectionHistoryShowAllClick(service: Service?) {
        sendEvent(
                "HOME AND FOLDERS",
                "My Selection",
                "History Show All Click"
        )
    }

    override fun reportMySelectionSubscribedProgramClick(service: Service?, program: Program) {
        sendEvent(
                "HOME AND FOLDERS",
                "My Selection",
                "Subscribed Program Click",
                "Program" to getProgramTitle(program)
        )
    }

    override fun reportMySelectionRecommendedProgramClick(service: Service?, program: Program) {
        sendEvent(
                "HOME AND FOLDERS",
                "My Selection",
                "Recommended Program Click",
                "Program" to getProgramTitle(program)
        )
    }

    override fun reportToolbarServiceClick(service: Service?) {
        sendEvent(
                "HOME AND FOLDERS",
                "Toolbar",
                "Service Icon Click",
                "Service" to getServiceTitle(service)
        )
    }

    override fun reportToolbarSearchIconClick() {
        sendEvent(
                "HOME AND FOLDERS",
                "Toolbar",
                "Search Icon Click"
        )
    }

    override fun reportProgramPageOpen(program: Program) {
        sendScreen(
                "Program Page",
                "Program" to getProgramTitle(program)
        )
    }

    override fun reportProgramRecommendationClick(program: Program) {
        // Two strings followed by a pair select the private overload, so this event has no sub
        // category and its category is just "PROGRAM PAGE".
        sendEvent(
                "PROGRAM PAGE",
                "Recommended Program Click",
                "Program" to getProgramTitle(program)
        )
    }

    override fun reportSearchPageOpen() {
        sendScreen("Search Page")
    }

    override fun reportSearchMediaResultClick(query: String, media: Media) {
        // The query is not sent; the media type code is, or an empty string when the media has no
        // type or the type has no code.
        sendEvent(
                "SEARCH",
                "Search Result Media Click",
                "Media Type" to getMediaType(media)
        )
    }

    override fun reportSearchProgramResultClick(query: String, program: Program) {
        sendEvent(
                "SEARCH",
                "Search Result Program Click",
                "Program" to getProgramTitle(program)
        )
    }

    /**
     * A call with only two strings also takes the private overload, so this event has neither sub
     * category nor params.
     */
    override fun reportSearchResultEvent(query: String) {
        sendEvent(
                "SEARCH",
                "Search Success"
        )
    }

    override fun reportAccountUpdateEvent(account: M6Account) {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Account Update"
        )
    }

    override fun reportAutoLoginSuccessEvent(account: M6Account) {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Auto Login Success"
        )
    }

    /**
     * A null provider is reported as "Email", see getSocialProviderName.
     */
    override fun reportLoginSuccessEvent(account: M6Account, provider: SocialProvider?) {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Login With My Mail Or Social Network",
                "Social Provider" to getSocialProviderName(provider)
        )
    }

    override fun reportAutoLoginError() {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Auto Login Error"
        )
    }

    override fun reportLoginPageOpen() {
        sendScreen("Login Page")
    }

    override fun reportLogoutClick() {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Logout Click"
        )
    }

    override fun reportSettingsProfilePageOpen() {
        sendScreen("Settings Profile Page")
    }

    override fun reportSettingsMySelectionPageOpen() {
        sendScreen("Settings My Selection Page")
    }

    override fun reportSettingsInterestAddClick(interest: Interest) {
        sendEvent(
                "SETTINGS",
                "My Selection",
                "Add Interest Click",
                "Interest" to getInterestTitle(interest)
        )
    }

    override fun reportSettingsInterestRemoveClick(interest: Interest) {
        sendEvent(
                "SETTINGS",
                "My Selection",
                "Remove Interest Click",
                "Interest" to getInterestTitle(interest)
        )
    }

    override fun reportSettingsSubscriptionsPageOpen() {
        sendScreen("Settings Subscriptions Page")
    }

    override fun reportAppSettingsPageOpen() {
        sendScreen("Settings App Settings Page")
    }

    override fun reportAppSettingsParentalControlChangeEvent(isEnabled: Boolean) {
        sendEvent(
                "SETTINGS",
                "App Settings",
                "Modify Parental Control",
                "State" to if (isEnabled) "On" else "Off"
        )
    }

    override fun reportSettingsPasswordResetPageOpen() {
        sendScreen("Settings Reset Password Page")
    }

    /**
     * Filed under ACCOUNT and Login like the other login events, not under SETTINGS like its page.
     */
    override fun reportSettingsPasswordResetSuccessEvent() {
        sendEvent(
                "ACCOUNT",
                "Login",
                "Password Reset Success"
        )
    }

    /**
     * isAutoPlay is not sent; the clip type is the clip's type code, or empty when the clip, its
     * type or the code is null.
     */
    override fun reportPlayerReplayStartEvent(service: Service?, mediaUnit: MediaUnit, isAutoPlay: Boolean) {
        sendEvent(
                "PLAYER",
                "Replay",
                "Start Playing Replay Video",
                "Service" to getServiceTitle(service),
                "Clip Type" to getClipType(mediaUnit)
        )
    }

    override fun reportPlayerPlaylistStartEvent(service: Service?) {
        sendEvent(
                "PLAYER",
                "Replay",
                "Start Playing Playlist Video",
                "Service" to getServiceTitle(service)
        )
    }

    /**
     * Only the ad type name is sent; the service is not.
     */
    override fun reportPlayerAdStartEvent(service: Service?, adType: AdType) {
        sendEvent(
                "PLAYER",
                "Advertising",
                "Start Playing Ad",
                "Ad Type" to getAdTypeName(adType)
        )
    }

    override fun reportPlayerPlayClick() {
        sendEvent(
                "PLAYER",
                "Controls",
                "Play Click"
        )
    }

    override fun reportPlayerPauseClick() {
        sendEvent(
                "PLAYER",
                "Controls",
                "Pause Click"
        )
    }

    override fun reportPlayerInfoClick() {
        sendEvent(
                "PLAYER",
                "Controls",
                "Player Info Click"
        )
    }

    override fun reportPlayerFullscreenEvent(isFullscreen: Boolean) {
        sendEvent(
                "PLAYER",
                "Controls",
                "Fullscreen Event",
                "State" to if (isFullscreen) "On" else "Off"
        )
    }

    /**
     * Autoplay and click on the next video share the PLAYER and End Screen categories and differ
     * only by action name; neither sends the media.
     */
    override fun reportPlayerEndScreenNextVideoAutoPlayEvent(mediaUnit: MediaUnit, media: Media) {
        sendEvent(
                "PLAYER",
                "End Screen",
                "Autoplay Next Video"
        )
    }

    override fun reportPlayerEndScreenNextVideoClick(mediaUnit: MediaUnit, media: Media) {
        sendEvent(
                "PLAYER",
                "End Screen",
                "Click Next Video"
        )
    }

    /**
     * When shouldReport is false nothing is sent; the deep link itself never appears in the event.
     */
    override fun reportDeepLinkReceivedEvent(deepLink: DeepLinkMatcher.DeepLink, shouldReport: Boolean) {
        if (shouldReport) {
            sendEvent("DEEPLINK", "DeepLink Received")
        }
    }

    override fun reportHomeWarningExploreAppClick() {
        sendEvent(
                "HOME AND FOLDERS",
                "General",
                "Let me Explore Click"
        )
    }

    override fun reportHomeWarningSubscribeClick() {
        sendEvent(
                "HOME AND FOLDERS",
                "General",
                "Subscribe Click"
        )
    }

    // Event without sub category
    private fun sendEvent(mainCategory: String, actionName: String, vararg pairs: Pair<String, String>) {
        // The empty sub category makes formatCategories return the main category alone, so
        // "SEARCH" rather than "SEARCH > ".
        sendEvent(mainCategory, "", actionName, *pairs)
    }

    /**
     * Subclasses deliver events; subCategory is empty for events sent through the overload above,
     * and params may be empty.
     */
    protected abstract fun sendEvent(mainCategory: String, subCategory: String, actionName: String, vararg params: Pair<String, String>)
    /**
     * Subclasses deliver screen views; params may be empty, as for the search and settings pages.
     */
    protected abstract fun sendScreen(screenName: String, vararg params: Pair<String, String>)

    /**
     * Example: ("PLAYER", "Replay") gives "PLAYER > Replay"; ("SEARCH", "") gives "SEARCH".
     */
    protected fun formatCategories(mainCategory: String, subCategory: String) =
            if (subCategory.isEmpty()) mainCategory else "$mainCategory > $subCategory"

    /**
     * Example: "Start Playing Ad" with "Ad Type" to "Preroll" gives "Start Playing Ad_Ad
     * Type_Preroll"; with no params the action name is returned as is.
     */
    protected fun formatLabel(actionName: String, vararg params: Pair<String, String>) =
            if (params.isNotEmpty()) "${actionName}_${formatParams(*params)}"
            else actionName

    /**
     * Joins each pair as key_value with ", " by default: ("Service" to "A", "Clip Type" to "B")
     * gives "Service_A, Clip Type_B"; no pairs give an empty string.
     */
    protected fun formatParams(vararg params: Pair<String, String>, separator: String = ", ") =
            params.joinToString(separator) { (key, value) -> formatParam(key, value) }

    private fun formatParam(key: String, value: String) = "${key}_$value"

    private fun getServiceTitle(service: Service?) = Service.getTitle(service)

    /**
     * Known codes map to fixed names; any other code falls back to the folder's name.
     */
    private fun getFolderSuffix(folder: Folder) =
            when (folder.code) {
                "direct" -> "Live"
                "accueil", "accueil" -> "Home"
                "ma-selection" -> "My Selection"
                else -> folder.name
            }

    private fun getProgramTitle(program: Program) = program.title

    private fun getInterestTitle(interest: Interest) = interest.title

    /**
     * Empty string when the media has no type or its type has no code, so the param is still sent,
     * just blank.
     */
    private fun getMediaType(media: Media) = media.type?.code ?: ""

    private fun getClipType(unit: MediaUnit) = unit.clip?.type?.code ?: ""

    /**
     * The when has no else branch, so adding an AdType constant stops compilation until it gets a
     * name here.
     */
    private fun getAdTypeName(type: AdType) =
            when (type) {
                AdType.CHAPROLL -> "Chaproll"
                AdType.PREROLL -> "Preroll"
            }

    /**
     * A null provider stands for a mail login and is reported as "Email"; otherwise the provider's
     * display name is used.
     */
    private fun getSocialProviderName(provider: SocialProvider?) = provider?.displayName ?: "Email"
}
