/*
 * Implements every abstract TaggingPlan method with an empty body, so it reports nothing and keeps
 * no state. A subclass can override only the events it tracks and inherit no-ops for the rest. The
 * register methods are not declared here and fall back to the interface's empty defaults.
 */
package fr.m6.m6replay.analytics;

import com.sollevia.gigya.SocialProvider;

import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.media.ad.AdType;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;

import java.util.List;

public class SimpleTaggingPlan implements TaggingPlan {
    /**
     * Account events are ignored; the account object is not read, so a null account passes without
     * effect.
     */
    @Override
    public void reportAccountConnectionEvent(M6Account account) {

    }

    @Override
    public void reportAccountDisconnectionEvent(M6Account account) {

    }

    @Override
    public void reportAccountUpdateEvent(M6Account account) {

    }

    /**
     * Launch errors are dropped; an override is where the splash loader data would be read.
     */
    @Override
    public void reportAppLaunchError(SplashParallelTaskLoaderData errorData) {

    }

    /**
     * wasKilled matches isFromKill in the interface by position only.
     */
    @Override
    public void reportAppLaunchStartEvent(boolean wasKilled) {

    }

    @Override
    public void reportAppSettingsPageOpen() {

    }

    @Override
    public void reportAppSettingsParentalControlChangeEvent(boolean enabled) {

    }

    @Override
    public void reportAutoLoginError() {

    }

    @Override
    public void reportAutoLoginSuccessEvent(M6Account account) {

    }

    @Override
    public void reportBundleBitmapLoadError(String path, boolean associatedWithService, int errorCode) {

    }

    /**
     * Both deep link values are dropped; a subclass tracking origins could hand the deep link to
     * OriginTrackerHelper.addOriginsFromDeeplink.
     */
    @Override
    public void reportDeepLinkReceivedEvent(DeepLinkMatcher.DeepLink deepLink, boolean deferred) {

    }

    @Override
    public void reportFolderPageOpen(Service service, Folder folder) {

    }

    @Override
    public void reportFolderProgramClick(Service service, Program program) {

    }

    @Override
    public void reportGeolocEndEvent() {

    }

    /**
     * Error reasons arrive as plain ints and no range is checked.
     */
    @Override
    public void reportGeolocError(int reason) {

    }

    @Override
    public void reportGeolocStartEvent() {

    }

    @Override
    public void reportHighlightClick(int position, Highlight highlight) {

    }

    @Override
    public void reportHomeWarningExploreAppClick() {

    }

    @Override
    public void reportHomeWarningSubscribeClick() {

    }

    @Override
    public void reportInitialConfigLoaded() {

    }

    @Override
    public void reportLoginError(int type) {

    }

    @Override
    public void reportLoginPageOpen() {

    }

    @Override
    public void reportLoginRequestEvent() {

    }

    @Override
    public void reportLoginSuccessEvent(M6Account account, SocialProvider socialProvider) {

    }

    @Override
    public void reportLogoutClick() {

    }

    @Override
    public void reportMySelectionHistoryMediaClick(Service service, Media media) {

    }

    @Override
    public void reportMySelectionHistoryShowAllClick(Service service) {

    }

    @Override
    public void reportMySelectionRecommendedProgramClick(Service service, Program program) {

    }

    @Override
    public void reportMySelectionSubscribedProgramClick(Service service, Program program) {

    }

    /**
     * Takes no Context or tag list, unlike OriginTrackerHelper's reporting method, so an override
     * must hold origins itself.
     */
    @Override
    public void reportOrigins() {

    }

    @Override
    public void reportPlayerAdError(AdType adType, String message) {

    }

    @Override
    public void reportPlayerAdStartEvent(Service service, AdType adType) {

    }

    @Override
    public void reportPlayerEndScreenNextVideoAutoPlayEvent(MediaUnit source, Media next) {

    }

    @Override
    public void reportPlayerEndScreenNextVideoClick(MediaUnit source, Media next) {

    }

    @Override
    public void reportPlayerFullscreenEvent(boolean enabled) {

    }

    @Override
    public void reportPlayerInfoClick() {

    }

    /**
     * Player errors are ignored like every other player event, so the player can call these
     * without checking whether tracking exists.
     */
    @Override
    public void reportPlayerMediaError(MediaUnit mediaUnit, PlayerState.Error error) {

    }

    @Override
    public void reportPlayerPauseClick() {

    }

    @Override
    public void reportPlayerPlayClick() {

    }

    @Override
    public void reportPlayerPlaylistStartEvent(Service service) {

    }

    /**
     * The flag is named fromStart here and replay in the interface; only its position links them.
     */
    @Override
    public void reportPlayerReplayStartEvent(Service service, MediaUnit mediaUnit, boolean fromStart) {

    }

    @Override
    public void reportProgramPageOpen(Program program) {

    }

    @Override
    public void reportProgramRecommendationClick(Program program) {

    }

    @Override
    public void reportSearchMediaResultClick(String keyword, Media media) {

    }

    @Override
    public void reportSearchPageOpen() {

    }

    @Override
    public void reportSearchProgramResultClick(String keyword, Program program) {

    }

    @Override
    public void reportSearchResultEvent(String keyword) {

    }

    @Override
    public void reportServiceHomePageOpen(Service service) {

    }

    /**
     * Session fetch errors are dropped the same way as other int error codes.
     */
    @Override
    public void reportSessionFetchError(int fetchSessionError) {

    }

    @Override
    public void reportSessionReportError(int reason) {

    }

    @Override
    public void reportSettingsInterestAddClick(Interest interest) {

    }

    @Override
    public void reportSettingsInterestRemoveClick(Interest interest) {

    }

    @Override
    public void reportSettingsMySelectionPageOpen() {

    }

    @Override
    public void reportSettingsPasswordResetPageOpen() {

    }

    @Override
    public void reportSettingsPasswordResetSuccessEvent() {

    }

    @Override
    public void reportSettingsProfilePageOpen() {

    }

    @Override
    public void reportSettingsSubscriptionsPageOpen() {

    }

    /**
     * The program list is not read, so it is left untouched.
     */
    @Override
    public void reportSubscribedProgramsFetchedEvent(List<Program> programList) {

    }

    @Override
    public void reportToolbarSearchIconClick() {

    }

    /**
     * None of these methods forward to a shared method, so a subclass must override each event it
     * wants.
     */
    @Override
    public void reportToolbarServiceClick(Service service) {

    }
}
