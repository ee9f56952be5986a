/*
 * Declares the analytics events the app can emit, one method per screen view, click, success or
 * error, grouped by app area from launch through player. Callers report through an implementation
 * without knowing which tracker receives events. Every method outside the register group is
 * abstract, so each implementation, SimpleTaggingPlan included, must supply it. Adding an abstract
 * method forces every implementation to change, while adding a default one does not.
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

public interface TaggingPlan {

    // App launch scenarii

    void reportAppLaunchStartEvent(boolean isFromKill);

    /**
     * Receives the splash loader data for a failed launch; how it is read is left to the
     * implementation.
     */
    void reportAppLaunchError(SplashParallelTaskLoaderData errorData);

    void reportAutoLoginError();

    void reportAutoLoginSuccessEvent(M6Account account);

    void reportInitialConfigLoaded();

    void reportAppSettingsParentalControlChangeEvent(boolean hasParentalControl);

    // End of app launch scenarii

    // General events

    void reportDeepLinkReceivedEvent(DeepLinkMatcher.DeepLink deepLink, boolean isDeferredDeepLink);

    void reportToolbarSearchIconClick();

    void reportToolbarServiceClick(Service service);

    /**
     * The error is a plain int code, and the boolean tells whether the image belongs to a service.
     */
    void reportBundleBitmapLoadError(String imagePath, boolean associatedToService, int error);

    void reportSessionReportError(int error);

    void reportSessionFetchError(int error);

    void reportGeolocStartEvent();

    void reportGeolocEndEvent();

    void reportGeolocError(int error);

    /**
     * Takes no arguments, so an implementation must gather origins itself, for instance with
     * OriginTrackerHelper.
     */
    void reportOrigins();

    // End of general events

    // Account

    void reportLoginPageOpen();

    void reportLoginRequestEvent();

    void reportAccountConnectionEvent(M6Account account);

    void reportLoginSuccessEvent(M6Account account, SocialProvider socialProvider);

    void reportLoginError(int error);

    /**
     * Account events carry the account object as their only data.
     */
    void reportAccountUpdateEvent(M6Account account);

    void reportAccountDisconnectionEvent(M6Account account);

    void reportLogoutClick();

    // End of account

    // Register (no plan tracks these: they do nothing unless a plan overrides them)

    default void reportRegisterPageOpen() {
    }

    default void reportRegisterRequestEvent() {
    }

    default void reportRegisterSuccessEvent(M6Account account, SocialProvider socialProvider) {
    }

    default void reportRegisterError(int error) {
    }

    default void reportRegisterGoToLoginClick() {
    }

    default void reportRegisterPrivacyTermsClick() {
    }

    default void reportRegisterCompleteProfilePageOpen() {
    }

    default void reportRegisterQualificationPageOpen() {
    }

    /**
     * An empty interest list is passed as is; the default ignores it.
     */
    default void reportRegisterFlowCompletedEvent(M6Account account, List<Interest> checkedInterests) {
    }

    // End of register

    // Home

    void reportServiceHomePageOpen(Service service);

    void reportHomeWarningExploreAppClick();

    void reportHomeWarningSubscribeClick();

    void reportHighlightClick(int position, Highlight highlight);

    void reportSubscribedProgramsFetchedEvent(List<Program> programList);

    void reportMySelectionRecommendedProgramClick(Service service, Program program);

    void reportMySelectionSubscribedProgramClick(Service service, Program program);

    void reportMySelectionHistoryMediaClick(Service service, Media media);

    void reportMySelectionHistoryShowAllClick(Service service);

    // End of home

    // Folder

    void reportFolderPageOpen(Service service, Folder folder);

    void reportFolderProgramClick(Service service, Program program);

    // End of folder

    // Program

    void reportProgramPageOpen(Program program);

    void reportProgramRecommendationClick(Program recommendedProgram);

    // End of program

    // Search

    void reportSearchPageOpen();

    /**
     * Each search event takes the query string, letting a plan tie result clicks to the search
     * that produced them.
     */
    void reportSearchResultEvent(String query);

    void reportSearchMediaResultClick(String query, Media media);

    void reportSearchProgramResultClick(String query, Program program);

    // End of search

    // Settings

    void reportAppSettingsPageOpen();

    void reportSettingsProfilePageOpen();

    void reportSettingsPasswordResetPageOpen();

    void reportSettingsPasswordResetSuccessEvent();

    void reportSettingsSubscriptionsPageOpen();

    void reportSettingsMySelectionPageOpen();

    void reportSettingsInterestAddClick(Interest interest);

    void reportSettingsInterestRemoveClick(Interest interest);

    // End of settings

    // Player

    void reportPlayerPlayClick();

    void reportPlayerPauseClick();

    void reportPlayerFullscreenEvent(boolean visible);

    void reportPlayerInfoClick();

    void reportPlayerMediaError(MediaUnit mediaUnit, PlayerState.Error error);

    /**
     * SimpleTaggingPlan names this flag fromStart.
     */
    void reportPlayerReplayStartEvent(Service service, MediaUnit source, boolean replay);

    void reportPlayerPlaylistStartEvent(Service service);

    void reportPlayerAdStartEvent(Service service, AdType adType);

    /**
     * Ad errors carry a message string rather than a code, unlike most other error events.
     */
    void reportPlayerAdError(AdType adType, String error);

    void reportPlayerEndScreenNextVideoAutoPlayEvent(MediaUnit source, Media next);

    /**
     * Both end-screen events pass the same values, so only the method called tells autoplay from a
     * click.
     */
    void reportPlayerEndScreenNextVideoClick(MediaUnit source, Media next);

    // End of player
}
