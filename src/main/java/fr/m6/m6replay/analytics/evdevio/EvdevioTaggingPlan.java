/*
 * Sends audience hits as plain URL requests when a service home page opens or the app launches,
 * but only while device analytics consent is granted. The constructor injects the config and
 * consent manager, then subscribes to the consent observable. The latest consent value sets a
 * shared flag that each report method checks before it builds a URL from the configured base and
 * sends it.
 */
package fr.m6.m6replay.analytics.evdevio;

import android.support.annotation.NonNull;

import fr.m6.m6replay.analytics.SimpleTaggingPlan;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.feature.gdpr.manager.ConsentManager;
import fr.m6.m6replay.feature.gdpr.model.AnalyticsConsentDetails;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.util.HitUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

import javax.inject.Inject;

import toothpick.Scope;
import toothpick.Toothpick;

public class EvdevioTaggingPlan extends SimpleTaggingPlan {

    @Inject
    Config mConfig;

    @Inject
    ConsentManager mConsentManager;

    /**
     * Stays false until the first consent value arrives, so no hit goes out before then. It is
     * volatile so that a write from the observer is seen by whichever thread reports.
     */
    private volatile boolean canReport = false;

    public EvdevioTaggingPlan(Scope scope) {
        Toothpick.inject(this, scope);

        mConsentManager.getDeviceAnalyticsConsentObservable()
                .subscribe(new Observer<AnalyticsConsentDetails>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AnalyticsConsentDetails value) {
                        canReport = value.getConsent();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void reportServiceHomePageOpen(@NonNull Service service) {
        if (canReport) {
            HitUtils.sendHit(getEvdevioHome(service));
        }
    }

    @Override
    public void reportAppLaunchStartEvent(boolean isFirstLaunch) {
        if (canReport) {
            HitUtils.sendHit(getEvdevioSplash());
        }
    }

    private String getEvdevioHome(@NonNull Service service) {
        return getEvdevio(Service.getCodeUrl(service));
    }

    private String getEvdevioSplash() {
        return getEvdevio("start");
    }

    /**
     * Builds base/page.txt from the config value read on each hit; for example, base B and page
     * start give B/start.txt.
     */
    private String getEvdevio(String pageName) {
        return String.format(Locale.getDefault(), "%s/%s.txt",
                mConfig.get("panelEvdevioHitBaseUrl"), pageName);
    }

}
