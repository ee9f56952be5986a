package fr.m6.m6replay.loader;

import android.content.Context;

import com.sollevia.common.util.DebugLog;
import com.sollevia.common.util.Installation;

import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.component.contentrating.domain.usecase.GetContentRatingUseCase;
import fr.m6.m6replay.feature.authentication.DeviceAuthenticatedUserInfo;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsent;
import fr.m6.m6replay.feature.gdpr.model.DeviceConsentKt;
import fr.m6.m6replay.feature.gdpr.usecase.GetDeviceConsentUseCase;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.model.Geoloc;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;
import fr.m6.m6replay.provider.AccountProvider;
import fr.m6.m6replay.provider.BundleProvider;
import fr.m6.m6replay.provider.GeolocProvider;
import fr.m6.m6replay.provider.PremiumProvider;
import fr.m6.m6replay.provider.ServicesProvider;
import fr.m6.m6replay.provider.TimeProvider;
import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.push.provider.FcmTokenProvider;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import toothpick.Scope;

/**
 * Everything the splash waits for, loaded in parallel: the device id, then the config, and once
 * the config is there the geoloc (then the server time), the services, the bundle (then its
 * themes, operators channels and the packs inventory), the content ratings, the automatic sign-in
 * (then the user's data) and the device consent (FALSE while not answered); beside the config,
 * the push token (none while push notifications are off). Parts done by an earlier load are not
 * done again.
 * The result tells which parts are ready.
 */
public class SplashParallelTaskLoader extends ParallelTaskLoader<SplashParallelTaskLoaderData> {

    /**
     * The time zone of the servers' dates.
     */
    private static final String SERVER_TIME_ZONE = "Europe/Paris";

    private final Scope mScope;
    private final SplashParallelTaskLoaderData mPreviousData;

    private volatile boolean mAutologin;
    private volatile Boolean mConsent;
    private volatile boolean mOperatorsChannels;

    public SplashParallelTaskLoader(Context context, Scope scope, SplashParallelTaskLoaderData previousData) {
        super(context);
        mScope = scope;
        mPreviousData = previousData;
    }

    @Override
    protected void onInitLoading() {
        if (mPreviousData != null) {
            mAutologin = mPreviousData.autologin;
            mConsent = mPreviousData.consent;
            mOperatorsChannels = mPreviousData.operatorsChannels;
        }
    }

    @Override
    protected Task<?> getTask() {
        Task<?> configTask = new StepTask(() -> {
            Config config = mScope.getInstance(Config.class);
            return config.isLoaded() || config.load().blockingGet() == null;
        });

        Task<?> geolocTask = new StepTask(() -> GeolocProvider.isLoaded() || GeolocProvider.fetch() != null);
        geolocTask.addChildTask(new StepTask(() -> TimeProvider.isSynchronised() || TimeProvider.synchronise(getContext().getApplicationContext(),
                TimeZone.getTimeZone(SERVER_TIME_ZONE), localTimeZone())));
        configTask.addChildTask(geolocTask);

        configTask.addChildTask(new StepTask(() -> Service.hasService() || ServicesProvider.init()));

        Task<?> bundleTask = new StepTask(() -> BundleProvider.isInit() || BundleProvider.init(getContext()));
        bundleTask.addChildTask(new StepTask(() -> {
            Service.addThemes(BundleProvider.getThemes(getContext()));
            return Service.hasTheme();
        }));
        bundleTask.addChildTask(new StepTask(() -> {
            if (!mOperatorsChannels) {
                Service.addOperatorsChannels(BundleProvider.getOperatorsChannels(getContext()));
                mOperatorsChannels = true;
            }
            return true;
        }));
        bundleTask.addChildTask(new StepTask(() -> PremiumProvider.getPacksInventoryFromCache() != null
                || PremiumProvider.fetchPacksInventory(getContext()) != null));
        configTask.addChildTask(bundleTask);

        configTask.addChildTask(new StepTask(() -> {
            if (!M6ContentRatingManager.isInitialized()) {
                List<ContentRating> ratings = new GetContentRatingUseCase(mScope).execute().blockingGet();
                M6ContentRatingManager.init(getContext().getApplicationContext(), ratings);
            }
            return true;
        }));

        Task<?> autologinTask = new StepTask(() -> {
            if (!mAutologin) {
                M6GigyaManager gigyaManager = M6GigyaManager.getInstance();
                gigyaManager.init(getContext().getApplicationContext(), mScope.getInstance(Config.class));
                if (gigyaManager.canAutoLogin()) {
                    try {
                        gigyaManager.autoLogin().blockingGet();
                    } catch (RuntimeException e) {
                        // a failed sign-in leaves the user signed out
                        DebugLog.printStackTrace(e);
                    }
                }
                mAutologin = true;
            }
            return true;
        });
        autologinTask.addChildTask(new StepTask(() -> AccountProvider.isPrefetched() || AccountProvider.prefetch()));
        configTask.addChildTask(autologinTask);

        configTask.addChildTask(new StepTask(() -> {
            if (mConsent != Boolean.TRUE) {
                // TRUE once every consent of the device was answered, FALSE while one is not (the
                // consent screen then asks), null when they cannot be read
                mConsent = null;
                DeviceConsent deviceConsent = new GetDeviceConsentUseCase(mScope,
                        new DeviceAuthenticatedUserInfo(AppManager.getInstance().getUUID())).execute().blockingGet();
                mConsent = DeviceConsentKt.isSet(deviceConsent);
            }
            return mConsent;
        }));

        Task<?> advertisingIdTask = new StepTask(() -> {
            AppManager appManager = AppManager.getInstance();
            if (appManager.getUUID() == null) {
                // No advertising id service here: the id of the installation stands in for it.
                appManager.setUUID(Installation.id(getContext(), UUID.randomUUID().toString()));
                appManager.setHasFallbackUUID(true);
            }
            return true;
        });
        advertisingIdTask.addChildTask(configTask);
        advertisingIdTask.addChildTask(new StepTask(() -> {
            PushManagerImpl pushManager = PushManagerImpl.getInstance();
            if (!pushManager.hasToken()) {
                pushManager.setPushToken(FcmTokenProvider.getToken(getContext().getApplicationContext()));
            }
            return pushManager.hasToken();
        }));
        return advertisingIdTask;
    }

    @Override
    protected SplashParallelTaskLoaderData getResult() {
        SplashParallelTaskLoaderData data = new SplashParallelTaskLoaderData(getContext());
        data.autologin = mAutologin;
        data.consent = mConsent;
        data.operatorsChannels = mOperatorsChannels;
        return data;
    }

    private static TimeZone localTimeZone() {
        Geoloc geoloc = GeolocProvider.getGeoloc();
        return geoloc != null ? GeolocProvider.getTimeZone() : TimeZone.getDefault();
    }

    private interface Step {
        boolean run() throws Exception;
    }

    /**
     * A part of the loading; its children start only when it succeeded. An exception counts as a
     * failure.
     */
    private class StepTask extends Task<Boolean> {
        private final Step mStep;

        StepTask(Step step) {
            mStep = step;
        }

        @Override
        public Boolean onLoadInBackGround() {
            try {
                return mStep.run();
            } catch (Exception e) {
                DebugLog.printStackTrace(e);
                return false;
            }
        }

        @Override
        public boolean isResultValidToExecuteChildrenTasks(Boolean result) {
            return Boolean.TRUE.equals(result);
        }
    }
}
