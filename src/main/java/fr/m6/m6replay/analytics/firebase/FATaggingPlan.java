/*
 * Reports app usage to Firebase Analytics as named events with no parameters, and switches
 * Firebase collection on or off as device analytics consent changes. Each report method builds an
 * event name, often starting with the service title from getServiceName, and passes it to
 * logEvent. logEvent adds the FA_ prefix, removes spaces and logs the event, catching any
 * exception it throws. The constructor must inject the ConsentManager before it subscribes to the
 * consent observable, because the field stays null until injection. Deep-link origins go to an
 * origin tracker helper, whose per-origin callback here logs each one as a separate event.
 */
package fr.m6.m6replay.analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollevia.common.util.DebugLog;
import com.sollevia.gigya.SocialProvider;

import fr.m6.m6replay.analytics.OriginTrackerHelper;
import fr.m6.m6replay.analytics.SimpleTaggingPlan;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails;
import fr.m6.m6replay.helper.deeplink.DeepLinkMatcher;
import fr.m6.m6replay.media.ad.AdType;
import fr.m6.m6replay.model.Highlight;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.account.Interest;
import fr.m6.m6replay.model.account.M6Account;
import fr.m6.m6replay.model.folder.Folder;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Class to manage tagging through Firebase Analytics.
 */
public class FATaggingPlan extends SimpleTaggingPlan {

    /**
     * Overrides the helper's callback so that each origin string becomes its own Firebase event,
     * with the same FA_ prefix and space stripping as every other event.
     */
    private final OriginTrackerHelper mOriginTrackerHelper = new OriginTrackerHelper() {
        @Override
        public void reportOrigins(Context context, List<String> origins) {
            for (String origin : origins) {
                logEvent(origin);
            }
        }
    };

    /**
     * Package-private so the member injector in this package can assign it during
     * Toothpick.inject; it is null before that call.
     */
    @Inject
    ConsentManager mConsentManager;

    private Context mContext;

    public FATaggingPlan(Context context, Scope scope) {
        mContext = context;

        // Must run before the subscription below, which dereferences mConsentManager.
        Toothpick.inject(this, scope);

        // The Disposable from onSubscribe is not stored, so the subscription lasts as long as the
        // observable emits. Errors and completion are ignored, which leaves the last collection
        // setting in place.
        mConsentManager.getDeviceAnalyticsConsentObservable()
                .subscribe(new Observer<AnalyticsConsentDetails>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Ignored
                    }

                    @Override
                    public void onNext(AnalyticsConsentDetails analyticsConsentDetails) {
                        // Each emitted consent value directly enables or disables collection.
                        // While consent is false, logEvent calls keep running but Firebase does
                        // not collect.
                        FirebaseAnalytics
                                .getInstance(mContext)
                                .setAnalyticsCollectionEnabled(analyticsConsentDetails.getConsent());
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Ignored
                    }

                    @Override
                    public void onComplete() {
                        // Ignored
                    }
                });
    }

    @Override
    public void reportDeepLinkReceivedEvent(DeepLinkMatcher.DeepLink deepLink, boolean fromSplashScreen) {
        // Logs nothing here; origins reach Firebase only through the helper callback above once
        // reportOrigins is called.
        mOriginTrackerHelper.addOriginsFromDeeplink(deepLink);
    }

    // Home

    @Override
    public void reportServiceHomePageOpen(Service service) {
        // Example: a service titled "M6" yields "M6_Home_Page", which is logged as
        // "FA_M6_Home_Page".
        logEvent(String.format(Locale.US, "%s_Home_Page", getServiceName(service)));
    }

    @Override
    public void reportHighlightClick(int index, Highlight highlight) {
        // The index arrives zero-based and is shown one-based, so index 0 for service "M6" logs
        // "FA_M6_Home_MEA_1". The service comes from the highlight's display service, not from the
        // current page.
        logEvent(String.format(Locale.US, "%s_Home_MEA_%d", getServiceName(highlight.getDisplayService()),
                index + 1));
    }

    // Folder

    @Override
    public void reportFolderPageOpen(Service service, Folder folder) {
        // Spaces in the folder name are removed later by sanitize, so folder "Top Series" under
        // "M6" logs "FA_M6_Rubrique_TopSeries".
        logEvent(String.format(Locale.US, "%s_Rubrique_%s", getServiceName(service), folder.getDisplayName()));
    }

    @Override
    public void reportFolderProgramClick(Service service, Program program) {
        logEvent(String.format(Locale.US, "%s_Rubrique_Navigation_Choix_Programme", getServiceName(service)));
    }

    // Program

    @Override
    public void reportProgramPageOpen(Program program) {
        // The program argument is unused, so every program page logs the same event name.
        logEvent("Programme");
    }

    @Override
    public void reportProgramRecommendationClick(Program program) {
        logEvent("Programme_VousAimerezAussi");
    }

    // Toolbar

    @Override
    public void reportToolbarSearchIconClick() {
        logEvent("6play_Home_Toolbar_Recherche");
    }

    @Override
    public void reportToolbarServiceClick(Service service) {
        logEvent(String.format(Locale.US, "6play_Home_Riviere_%s", getServiceName(service)));
    }

    // Player

    @Override
    public void reportPlayerInfoClick() {
        logEvent("Player_Infos");
    }

    @Override
    public void reportPlayerPlayClick() {
        logEvent("Player_PlayToolbar");
    }

    @Override
    public void reportPlayerPauseClick() {
        logEvent("Player_PauseToolbar");
    }

    @Override
    public void reportPlayerEndScreenNextVideoAutoPlayEvent(MediaUnit unit, Media nextMedia) {
        logEvent("Player_Autoplay_VideoSuivante");
    }

    @Override
    public void reportPlayerEndScreenNextVideoClick(MediaUnit unit, Media nextMedia) {
        logEvent("Player_Clic_VideoSuivante");
    }

    @Override
    public void reportPlayerReplayStartEvent(Service service, MediaUnit unit, boolean autoPlay) {
        // Automatic and manual starts log the same event; the service, unit and autoPlay flag are
        // not sent.
        logEvent("Play_Video");
    }

    @Override
    public void reportPlayerAdStartEvent(Service service, AdType adType) {
        logEvent("Play_Video_Ad");
    }

    // My Selection

    @Override
    public void reportMySelectionHistoryMediaClick(Service service, Media item) {
        logEvent(String.format(Locale.US, "%s_Ma_Selection_RepriseLectureChoixEpisode", getServiceName(service)));
    }

    @Override
    public void reportMySelectionHistoryShowAllClick(Service service) {
        logEvent(String.format(Locale.US, "%s_Ma_Selection_RepriseLectureVoirTous", getServiceName(service)));
    }

    @Override
    public void reportMySelectionSubscribedProgramClick(Service service, Program subscribedProgram) {
        logEvent(String.format(Locale.US, "%s_Ma_Selection_ProgrammeSuivi", getServiceName(service)));
    }

    @Override
    public void reportMySelectionRecommendedProgramClick(Service service, Program recommendedProgram) {
        logEvent(String.format(Locale.US, "%s_Ma_Selection_ProgrammeRecommande", getServiceName(service)));
    }

    // Search

    @Override
    public void reportSearchPageOpen() {
        logEvent("Page_Recherche");
    }

    // Login

    @Override
    public void reportLoginPageOpen() {
        logEvent("Page_Connexion");
    }

    @Override
    public void reportLoginSuccessEvent(M6Account account, SocialProvider provider) {
        logEvent("Connexion_Success");
    }

    // Settings

    @Override
    public void reportSettingsProfilePageOpen() {
        logEvent("Profil_Mes_Informations");
    }

    @Override
    public void reportSettingsMySelectionPageOpen() {
        logEvent("Profil_Ma_Selection");
    }

    @Override
    public void reportSettingsInterestAddClick(Interest interest) {
        logEvent("Profil_Ma_Selection_Ajout");
    }

    @Override
    public void reportSettingsInterestRemoveClick(Interest interest) {
        logEvent("Profil_Ma_Selection_Suppression");
    }

    @Override
    public void reportSettingsSubscriptionsPageOpen() {
        logEvent("Profil_Mes_Abonnements");
    }

    @Override
    public void reportAppSettingsPageOpen() {
        // sanitize only removes spaces, so the accented character stays in the logged name.
        logEvent("Profil_Paramètres");
    }

    @Override
    public void reportOrigins() {
        // The helper reports its origins through the overridden reportOrigins(Context, List)
        // defined at the top of the class.
        mOriginTrackerHelper.reportOrigins(mContext);
    }

    private String getServiceName(Service service) {
        // Whatever the static Service.getTitle returns for this service, including for null, goes
        // into the event name unchanged.
        return Service.getTitle(service);
    }

    /**
     * Only plain space characters are removed, after the prefix is added; tabs and other
     * characters are kept. Example: "M6 Home" becomes "FA_M6Home". The default locale has no
     * effect because the only argument is a string.
     */
    private String sanitize(String eventName) {
        return String.format(Locale.getDefault(), "FA_%s", eventName).replace(" ", "");
    }

    private void logEvent(String name) {
        logEvent(name, null);
    }

    /**
     * Every event funnels through here. Any Exception from getInstance or logEvent is printed and
     * dropped, so a reporting failure never reaches the caller.
     */
    private void logEvent(String name, Bundle params) {
        String sanitizedEventName = sanitize(name);
        try {
            FirebaseAnalytics.getInstance(mContext).logEvent(sanitizedEventName, params);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }
}
