/*
 * Fans every analytics report out to a list of registered TaggingPlan implementations, so callers
 * talk to one object instead of to each tracker. The single process-wide instance is reached
 * through getInstance, and plans are added with addTaggingPlan. Every interface method then
 * forwards its arguments unchanged to each registered plan, in registration order, through the
 * private forEach helper. The plan list is the only shared state, and nothing here removes,
 * filters or reorders plans, so a plan only receives events reported after it was added.
 */
package fr.m6.m6replay.analytics;

import com.sollevia.gigya.SocialProvider;

import fr.m6.m6replay.helper.Consumer;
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

import java.util.ArrayList;
import java.util.List;

public class TaggingPlanImpl implements TaggingPlan
{
    /**
     * Registered plans in insertion order. ArrayList allows duplicates, so a plan added twice gets
     * every event twice. It is not synchronised, so adding a plan while forEach is iterating, for
     * instance from inside a report callback, makes the iterator throw
     * ConcurrentModificationException.
     */
    private List<TaggingPlan> mTaggingPlansList = new ArrayList<>();

    /**
     * Private so that the only instance is the one built by SingletonHolder; no setup is needed
     * because the list is initialised where it is declared.
     */
    private TaggingPlanImpl()
    {
        //Nothing here
    }

    /**
     * Returns the holder's single instance, so plans added through one call site are seen by every
     * other caller that reports through this method.
     */
    public static TaggingPlanImpl getInstance()
    {
        return SingletonHolder.sInstance;
    }

    /**
     * Plans are appended, so with A added before B, every report reaches A first and then B.
     * Nothing rejects null: a null entry is stored, and the next report throws
     * NullPointerException when forEach calls a method on it.
     */
    public void addTaggingPlan(TaggingPlan taggingPlan)
    {
        if (mTaggingPlansList != null)
        {
            mTaggingPlansList.add(taggingPlan);
        }
    }

    /**
     * Runs the consumer on each plan synchronously on the calling thread. Exceptions are not
     * caught, so if the second of three plans throws, the third never sees that event and the
     * exception reaches the caller of the report method. With no plans registered, every report
     * method does nothing.
     */
    private void forEach(Consumer<TaggingPlan> atomicConsumer)
    {
        for (TaggingPlan taggingPlan : mTaggingPlansList)
        {
            atomicConsumer.accept(taggingPlan);
        }
    }

    @Override
    public void reportInitialConfigLoaded()
    {
        // Every report method below has this shape: the lambda captures the arguments and calls
        // the same-named method on each plan, with no transformation or filtering in between.
        forEach(taggingPlan -> taggingPlan.reportInitialConfigLoaded());
    }

    @Override
    public void reportAppLaunchStartEvent(boolean showTutorial)
    {
        // The boolean is captured by value, so every plan sees the flag as it was when this method
        // was called.
        forEach(taggingPlan -> taggingPlan.reportAppLaunchStartEvent(showTutorial));
    }

    @Override
    public void reportAppLaunchError(SplashParallelTaskLoaderData data)
    {
        forEach(taggingPlan -> taggingPlan.reportAppLaunchError(data));
    }

    @Override
    public void reportServiceHomePageOpen(Service service)
    {
        forEach(taggingPlan -> taggingPlan.reportServiceHomePageOpen(service));
    }

    @Override
    public void reportHighlightClick(int position, Highlight highlight)
    {
        forEach(taggingPlan -> taggingPlan.reportHighlightClick(position, highlight));
    }

    @Override
    public void reportFolderPageOpen(Service service, Folder folder)
    {
        forEach(taggingPlan -> taggingPlan.reportFolderPageOpen(service, folder));
    }

    @Override
    public void reportFolderProgramClick(Service service, Program program)
    {
        forEach(taggingPlan -> taggingPlan.reportFolderProgramClick(service, program));
    }

    @Override
    public void reportProgramPageOpen(Program program)
    {
        forEach(taggingPlan -> taggingPlan.reportProgramPageOpen(program));
    }

    @Override
    public void reportProgramRecommendationClick(Program recommendedProgram)
    {
        forEach(taggingPlan -> taggingPlan.reportProgramRecommendationClick(recommendedProgram));
    }

    @Override
    public void reportToolbarSearchIconClick()
    {
        forEach(taggingPlan -> taggingPlan.reportToolbarSearchIconClick());
    }

    @Override
    public void reportToolbarServiceClick(Service service)
    {
        forEach(taggingPlan -> taggingPlan.reportToolbarServiceClick(service));
    }

    @Override
    public void reportPlayerInfoClick()
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerInfoClick());
    }

    @Override
    public void reportPlayerPlayClick()
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerPlayClick());
    }

    @Override
    public void reportPlayerPauseClick()
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerPauseClick());
    }

    @Override
    public void reportPlayerEndScreenNextVideoClick(MediaUnit mediaUnit, Media nextMedia)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerEndScreenNextVideoClick(mediaUnit, nextMedia));
    }

    @Override
    public void reportPlayerEndScreenNextVideoAutoPlayEvent(MediaUnit endedMediaUnit, Media nextMedia)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerEndScreenNextVideoAutoPlayEvent(endedMediaUnit, nextMedia));
    }

    @Override
    public void reportPlayerMediaError(MediaUnit currentMediaUnit, PlayerState.Error error)
    {
        // Errors go through the same loop as ordinary events, so an exception thrown by one plan's
        // error handler also keeps the plans after it from being told about the error.
        forEach(taggingPlan -> taggingPlan.reportPlayerMediaError(currentMediaUnit, error));
    }

    @Override
    public void reportPlayerAdStartEvent(Service mainVideoService, AdType adType)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerAdStartEvent(mainVideoService, adType));
    }

    @Override
    public void reportPlayerPlaylistStartEvent(Service service)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerPlaylistStartEvent(service));
    }

    @Override
    public void reportPlayerReplayStartEvent(Service service, MediaUnit media, boolean isAutoPlay)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerReplayStartEvent(service, media, isAutoPlay));
    }

    @Override
    public void reportPlayerAdError(AdType adType, String errorMessage)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerAdError(adType, errorMessage));
    }

    @Override
    public void reportLoginRequestEvent()
    {
        // A method reference such as this one behaves the same as the lambda form used elsewhere;
        // both call the no-argument method on each plan in turn.
        forEach(TaggingPlan::reportLoginRequestEvent);
    }

    @Override
    public void reportRegisterPageOpen()
    {
        forEach(TaggingPlan::reportRegisterPageOpen);
    }

    @Override
    public void reportRegisterRequestEvent()
    {
        forEach(TaggingPlan::reportRegisterRequestEvent);
    }

    @Override
    public void reportRegisterSuccessEvent(M6Account account, SocialProvider socialProvider)
    {
        // The account and social provider are forwarded exactly as given, null included, since
        // this class checks neither before calling the plans.
        forEach(taggingPlan -> taggingPlan.reportRegisterSuccessEvent(account, socialProvider));
    }

    @Override
    public void reportRegisterError(int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportRegisterError(errorCode));
    }

    @Override
    public void reportRegisterGoToLoginClick()
    {
        forEach(TaggingPlan::reportRegisterGoToLoginClick);
    }

    @Override
    public void reportRegisterPrivacyTermsClick()
    {
        forEach(TaggingPlan::reportRegisterPrivacyTermsClick);
    }

    @Override
    public void reportRegisterCompleteProfilePageOpen()
    {
        forEach(TaggingPlan::reportRegisterCompleteProfilePageOpen);
    }

    @Override
    public void reportRegisterQualificationPageOpen()
    {
        forEach(TaggingPlan::reportRegisterQualificationPageOpen);
    }

    @Override
    public void reportRegisterFlowCompletedEvent(M6Account account, List<Interest> checkedInterests)
    {
        // The same List instance is passed to every plan, so a plan that modifies checkedInterests
        // changes what the plans after it receive.
        forEach(taggingPlan -> taggingPlan.reportRegisterFlowCompletedEvent(account, checkedInterests));
    }

    @Override
    public void reportLoginError(int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportLoginError(errorCode));
    }

    @Override
    public void reportPlayerFullscreenEvent(boolean isFullscreen)
    {
        forEach(taggingPlan -> taggingPlan.reportPlayerFullscreenEvent(isFullscreen));
    }

    @Override
    public void reportGeolocStartEvent()
    {
        forEach(TaggingPlan::reportGeolocStartEvent);
    }

    @Override
    public void reportGeolocEndEvent()
    {
        forEach(TaggingPlan::reportGeolocEndEvent);
    }

    @Override
    public void reportGeolocError(int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportGeolocError(errorCode));
    }

    @Override
    public void reportSessionFetchError(int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportSessionFetchError(errorCode));
    }

    @Override
    public void reportSessionReportError(int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportSessionReportError(errorCode));
    }

    @Override
    public void reportMySelectionHistoryMediaClick(Service service, Media media)
    {
        forEach(taggingPlan -> taggingPlan.reportMySelectionHistoryMediaClick(service, media));
    }

    @Override
    public void reportMySelectionHistoryShowAllClick(Service service)
    {
        forEach(taggingPlan -> taggingPlan.reportMySelectionHistoryShowAllClick(service));
    }

    @Override
    public void reportMySelectionSubscribedProgramClick(Service service, Program program)
    {
        forEach(taggingPlan -> taggingPlan.reportMySelectionSubscribedProgramClick(service, program));
    }

    @Override
    public void reportMySelectionRecommendedProgramClick(Service service, Program program)
    {
        forEach(taggingPlan -> taggingPlan.reportMySelectionRecommendedProgramClick(service, program));
    }

    @Override
    public void reportSearchPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportSearchPageOpen());
    }

    @Override
    public void reportSearchResultEvent(String query)
    {
        forEach(taggingPlan -> taggingPlan.reportSearchResultEvent(query));
    }

    @Override
    public void reportLoginPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportLoginPageOpen());
    }

    @Override
    public void reportLoginSuccessEvent(M6Account account, SocialProvider socialProvider)
    {
        // Like the register success event above, the account reaches each plan as one shared
        // object reference rather than a copy per plan.
        forEach(taggingPlan -> taggingPlan.reportLoginSuccessEvent(account, socialProvider));
    }

    @Override
    public void reportSettingsProfilePageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsProfilePageOpen());
    }

    @Override
    public void reportSettingsMySelectionPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsMySelectionPageOpen());
    }

    @Override
    public void reportSettingsInterestAddClick(Interest interest)
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsInterestAddClick(interest));
    }

    @Override
    public void reportSettingsInterestRemoveClick(Interest interest)
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsInterestRemoveClick(interest));
    }

    @Override
    public void reportSettingsSubscriptionsPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsSubscriptionsPageOpen());
    }

    @Override
    public void reportAppSettingsPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportAppSettingsPageOpen());
    }

    @Override
    public void reportSettingsPasswordResetPageOpen()
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsPasswordResetPageOpen());
    }

    @Override
    public void reportAutoLoginSuccessEvent(M6Account m6Account)
    {
        forEach(taggingPlan -> taggingPlan.reportAutoLoginSuccessEvent(m6Account));
    }

    @Override
    public void reportAutoLoginError()
    {
        forEach(taggingPlan -> taggingPlan.reportAutoLoginError());
    }

    @Override
    public void reportSettingsPasswordResetSuccessEvent()
    {
        forEach(taggingPlan -> taggingPlan.reportSettingsPasswordResetSuccessEvent());
    }

    @Override
    public void reportAppSettingsParentalControlChangeEvent(boolean enabled)
    {
        forEach(taggingPlan -> taggingPlan.reportAppSettingsParentalControlChangeEvent(enabled));
    }

    @Override
    public void reportLogoutClick()
    {
        forEach(taggingPlan -> taggingPlan.reportLogoutClick());
    }

    @Override
    public void reportSubscribedProgramsFetchedEvent(List<Program> tmsPrograms)
    {
        // tmsPrograms is likewise shared by reference across all plans; no plan gets its own copy
        // of the list.
        forEach(taggingPlan -> taggingPlan.reportSubscribedProgramsFetchedEvent(tmsPrograms));
    }

    @Override
    public void reportDeepLinkReceivedEvent(DeepLinkMatcher.DeepLink deepLink, boolean initializationOk)
    {
        forEach(taggingPlan -> taggingPlan.reportDeepLinkReceivedEvent(deepLink, initializationOk));
    }

    @Override
    public void reportSearchMediaResultClick(String query, Media media)
    {
        forEach(taggingPlan -> taggingPlan.reportSearchMediaResultClick(query, media));
    }

    @Override
    public void reportSearchProgramResultClick(String query, Program program)
    {
        forEach(taggingPlan -> taggingPlan.reportSearchProgramResultClick(query, program));
    }

    @Override
    public void reportBundleBitmapLoadError(String serviceRef, boolean highQuality, int errorCode)
    {
        forEach(taggingPlan -> taggingPlan.reportBundleBitmapLoadError(serviceRef, highQuality, errorCode));
    }

    @Override
    public void reportOrigins()
    {
        forEach(taggingPlan -> taggingPlan.reportOrigins());
    }

    @Override
    public void reportAccountConnectionEvent(M6Account account)
    {
        forEach(taggingPlan -> taggingPlan.reportAccountConnectionEvent(account));
    }

    @Override
    public void reportAccountDisconnectionEvent(M6Account account)
    {
        forEach(taggingPlan -> taggingPlan.reportAccountDisconnectionEvent(account));
    }

    @Override
    public void reportAccountUpdateEvent(M6Account account)
    {
        forEach(taggingPlan -> taggingPlan.reportAccountUpdateEvent(account));
    }

    @Override
    public void reportHomeWarningExploreAppClick()
    {
        forEach(TaggingPlan::reportHomeWarningExploreAppClick);
    }

    @Override
    public void reportHomeWarningSubscribeClick()
    {
        forEach(TaggingPlan::reportHomeWarningSubscribeClick);
    }

    /**
     * Holder for lazy initialisation: this class is only initialised when getInstance first reads
     * sInstance, and the JVM runs its static initialiser once, so concurrent first callers all get
     * the same TaggingPlanImpl.
     */
    private static class SingletonHolder
    {
        private static TaggingPlanImpl sInstance = new TaggingPlanImpl();
    }
}
