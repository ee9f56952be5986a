/*
 * Requests FreeWheel ads for one video and exposes them as pre-roll and mid-roll items through the
 * AdRequester interface. The Builder writes straight into a single requester, whose fields are
 * read only when the lazy initialization Completable is first subscribed. At that point a new ad
 * context is built, a request configuration is assembled from the stored fields, and the request
 * is submitted. A completion listener then fills the pre-roll and mid-roll lists that getItems and
 * getMidRollBreakPositions read. A ProxyActivity lets a plain Context stand in where the SDK needs
 * an Activity.
 */
package fr.m6.m6replay.media.ad.freewheel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.media.ad.AdRequester;
import fr.m6.m6replay.media.ad.AdType;
import fr.m6.m6replay.model.DeviceType;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.KeyValueConfiguration;
import tv.freewheel.ad.request.config.SiteSectionConfiguration;
import tv.freewheel.ad.request.config.TemporalSlotConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;
import tv.freewheel.ad.request.config.VisitorConfiguration;

public class FreeWheelAdRequester implements AdRequester<FreeWheelAdItem> {

    /**
     * Every setter forwards to the requester it already holds, and build returns that same
     * instance. Setters therefore take effect as long as they run before the first subscription to
     * the requester's initialization.
     */
    public static class Builder {

        private FreeWheelAdRequester mRequester;

        public Builder(Context context, String server, int networkId, String profile) {
            mRequester = new FreeWheelAdRequester(context, server, networkId, profile);
        }

        public Builder setSiteSectionId(String siteSectionId) {
            mRequester.setSiteSectionId(siteSectionId);
            return this;
        }

        public Builder setVideo(String id,
                                String fallbackId,
                                long duration,
                                List<Long> breakPositions,
                                boolean createSlotsConfiguration) {
            mRequester.setVideo(id, fallbackId, duration, breakPositions, createSlotsConfiguration);
            return this;
        }

        public Builder setCustomParameters(Map<String, String> customParameters) {
            mRequester.setCustomParameters(customParameters);
            return this;
        }

        public Builder setDesiredBitrate(int desiredBitrate) {
            mRequester.setDesiredBitrate(desiredBitrate);
            return this;
        }

        public Builder setVisitorCustomId(String visitorCustomId) {
            mRequester.setVisitorCustomId(visitorCustomId);
            return this;
        }

        public FreeWheelAdRequester build() {
            return mRequester;
        }
    }

    /**
     * Unit of mTimeout; it is converted to whole seconds when the request is submitted.
     */
    private TimeUnit mTimeoutTimeUnit = TimeUnit.MILLISECONDS;

    private final Context mContext;
    private final String mServer;
    private final String mProfile;
    private final int mNetworkId;
    private String mSiteSectionId;
    private String mVideoId;
    private String mVideoFallbackId;
    private long mVideoDuration;
    private Map<String, String> mCustomParameters;
    private String mVisitorCustomId;
    private int mDesiredBitrate;

    private final IAdManager mIAdManager;
    private IAdContext mIAdContext;
    /**
     * Cached, so the ad request runs on the first subscription only, and later subscribers replay
     * its completion or error.
     */
    private Completable mInitialization;

    /**
     * When true, slots are declared locally from mBreaksPositions and mid-roll positions come from
     * that list without waiting for the server.
     */
    private boolean mCreateSlotsConfiguration;
    private List<Long> mBreaksPositions;

    /**
     * Filled only by a successful request completion and cleared by dispose. A null list makes
     * getSlots emit nothing.
     */
    private List<FreeWheelAdItem> mPreRolls;
    private List<FreeWheelAdItem> mMidRolls;

    private long mTimeout;

    /**
     * Only stores the arguments and prepares the lazy Completable; no request is made until
     * something subscribes to it.
     */
    private FreeWheelAdRequester(Context context, String server, int networkId, String profile) {
        mContext = context;
        mServer = server;
        mNetworkId = networkId;
        mProfile = profile;
        // The shared AdManager is obtained from the application context, while mContext itself is
        // kept for the proxy Activity.
        mIAdManager = AdManager.getInstance(context.getApplicationContext());
        mIAdManager.setNetwork(networkId);

        mInitialization = createInitialization();
    }

    public IAdContext getAdContext() {
        return mIAdContext;
    }

    private Completable createInitialization() {
        // Fields such as mDesiredBitrate and mSiteSectionId are read here, at subscription time,
        // not when the Completable is created.
        return Completable.create(emitter -> {
            mIAdContext = newContext();
            IConstants constants = mIAdContext.getConstants();
            mIAdContext.addEventListener(constants.EVENT_REQUEST_COMPLETE(), event -> {
                // Events arriving after the subscriber disposed are dropped. The success flag is
                // parsed from its string form, so a missing or non-"true" value counts as failure.
                if (!emitter.isDisposed()) {
                    String type = event.getType();
                    Object successValue = event.getData().get(constants.INFO_KEY_SUCCESS());
                    String success = successValue != null ? successValue.toString() : null;
                    if (constants.EVENT_REQUEST_COMPLETE().equals(type) && Boolean.valueOf(success)) {
                        // Both lists are built before onComplete, so anything chained with andThen
                        // sees them populated.
                        mPreRolls = makeSlots(mIAdContext, AdType.PREROLL, mIAdContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.PREROLL));
                        mMidRolls = makeSlots(mIAdContext, AdType.CHAPROLL, mIAdContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL));
                        emitter.onComplete();
                    } else {
                        // tryOnError does not route the error to the global RxJava error handler
                        // if the emitter is already terminated or disposed.
                        emitter.tryOnError(new Throwable("Could not load FreeWheel Ads"));
                    }
                }
            });

            // The listener must be registered before submitting, or the completion event could be
            // missed.
            mIAdContext.submitRequestWithConfiguration(createConfiguration(mIAdContext), mTimeoutTimeUnit.toSeconds(mTimeout));
        }).subscribeOn(AndroidSchedulers.mainThread()).cache();
    }

    @Override
    public Observable<Long> getMidRollBreakPositions() {
        // Deferred so the flag and list are read at subscription time, after the Builder has run.
        return Observable.defer(() -> {
            if (mCreateSlotsConfiguration) {
                return mBreaksPositions != null ? Observable.fromIterable(mBreaksPositions) : Observable.empty();
            } else {
                return mInitialization.andThen(getMidRollBreakPositionsFromSlots());
            }
        });
    }

    private Observable<Long> getMidRollBreakPositionsFromSlots() {
        // Server slot times are in seconds and are rounded to milliseconds, so 61.5 becomes 61500.
        // distinct drops repeats when several slots share one position.
        return Observable.defer(() -> Observable.fromIterable(mIAdContext.getSlotsByTimePositionClass(IConstants.TimePositionClass.MIDROLL))
                .map(slot -> Math.round(slot.getTimePosition() * 1000))
                .distinct());
    }

    @Override
    public Observable<FreeWheelAdItem> getItems(long playbackPosition, boolean fillOnly) {
        if (fillOnly) {
            return Observable.empty();
        }
        return mInitialization.andThen(getSlots(playbackPosition).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()));
    }

    @Override
    public void dispose() {
        // Runs only while a context exists. Clearing both lists makes later getItems calls emit
        // nothing rather than items tied to the disposed context.
        if (mIAdContext != null) {
            mIAdContext.dispose();
            mIAdContext = null;
            mPreRolls = null;
            mMidRolls = null;
        }
    }

    private Activity makeProxyActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return new ProxyActivity(context);
        }
    }

    private void setSiteSectionId(String siteSectionId) {
        mSiteSectionId = siteSectionId;
    }

    private void setVideo(String id,
                          String fallbackId,
                          long duration,
                          List<Long> breakPositions,
                          boolean createSlotsConfiguration) {
        mVideoId = id;
        mVideoFallbackId = fallbackId;
        mVideoDuration = duration;
        mBreaksPositions = breakPositions;
        mCreateSlotsConfiguration = createSlotsConfiguration;
    }

    private void setCustomParameters(Map<String, String> customParameters) {
        mCustomParameters = customParameters;
    }

    private void setDesiredBitrate(int desiredBitrate) {
        mDesiredBitrate = desiredBitrate;
    }

    private void setVisitorCustomId(String visitorCustomId) {
        mVisitorCustomId = visitorCustomId;
    }

    /**
     * Slot ids are the running index as text: "0" for the pre-roll, then "1", "2" and so on for
     * the mid-rolls.
     */
    private String makeSlotId(int slotFullIndex) {
        return String.valueOf(slotFullIndex);
    }

    private IAdContext newContext() {
        IAdContext context = mIAdManager.newContext();
        context.setActivity(makeProxyActivity(mContext));
        // Click detection is turned off on TV devices and on everywhere else.
        context.setParameter(context.getConstants().PARAMETER_CLICK_DETECTION(), shouldDetectAdClick() ? "true" : "false", IConstants.ParameterLevel.GLOBAL);
        // The bitrate parameter is set only for positive values, so 0 leaves the SDK default.
        if (mDesiredBitrate > 0) {
            context.setParameter("desiredBitrate", String.valueOf(mDesiredBitrate), IConstants.ParameterLevel.GLOBAL);
        }
        return context;
    }

    private boolean shouldDetectAdClick() {
        DeviceType deviceType = AppManager.getInstance().getDeviceType();
        return deviceType != DeviceType.TV;
    }

    private AdRequestConfiguration createConfiguration(IAdContext context) {
        AdRequestConfiguration config = new AdRequestConfiguration(mServer, mProfile);

        // The device identifier is sent only when ad tracking is not limited and the UUID is not a
        // fallback one.
        if (!AppManager.getInstance().isLimitAdTrackingEnabled() && !AppManager.getInstance().hasFallbackUUID()) {
            KeyValueConfiguration advertisingId = new KeyValueConfiguration(
                    "_fw_did_google_advertising_id", AppManager.getInstance().getUUID());
            config.addKeyValueConfiguration(advertisingId);
        }

        SiteSectionConfiguration ss = new SiteSectionConfiguration(mSiteSectionId, IConstants.IdType.CUSTOM);
        ss.setNetworkId(mNetworkId);
        config.setSiteSectionConfiguration(ss);

        // A positive duration in milliseconds is sent as exact seconds, so 90000 becomes 90.0.
        // Zero or less is marked variable and sent as 0 or a negative number of seconds.
        IConstants.VideoAssetDurationType videoDurationType =
                mVideoDuration > 0 ? IConstants.VideoAssetDurationType.EXACT : IConstants.VideoAssetDurationType.VARIABLE;
        VideoAssetConfiguration videoConfig = new VideoAssetConfiguration(mVideoId, IConstants.IdType.CUSTOM,
                mVideoDuration / 1000.0,
                videoDurationType,
                IConstants.VideoAssetAutoPlayType.NONE);
        videoConfig.setNetworkId(mNetworkId);
        videoConfig.setFallbackId(mVideoFallbackId);
        config.setVideoAssetConfiguration(videoConfig);

        if (mCustomParameters != null) {
            // Each custom parameter becomes its own key-value pair; a null map adds none.
            for (Map.Entry<String, String> parameter : mCustomParameters.entrySet()) {
                KeyValueConfiguration keyValueConfiguration = new KeyValueConfiguration(parameter.getKey(), parameter.getValue());
                config.addKeyValueConfiguration(keyValueConfiguration);
            }
        }

        if (mCreateSlotsConfiguration) {
            // With break positions [300000, 600000], this declares slot "0" at 0, slot "1" at
            // 300.0 and slot "2" at 600.0. The pre-roll slot is declared even when the list is
            // null.
            int slotIndex = 0;

            TemporalSlotConfiguration slotConfiguration
                    = new TemporalSlotConfiguration(makeSlotId(slotIndex++),
                    context.getConstants().ADUNIT_PREROLL(),
                    0);
            config.addSlotConfiguration(slotConfiguration);

            if (mBreaksPositions != null) {
                for (int i = 0; i < mBreaksPositions.size(); i++) {
                    // Mid-roll positions are sent as fractional seconds: 61500 ms becomes 61.5.
                    slotConfiguration
                            = new TemporalSlotConfiguration(makeSlotId(slotIndex++),
                            context.getConstants().ADUNIT_MIDROLL(),
                            mBreaksPositions.get(i) / 1000.0);
                    config.addSlotConfiguration(slotConfiguration);
                }
            }
        }

        // A visitor configuration is attached only for a non-null, non-empty id.
        if (!TextUtils.isEmpty(mVisitorCustomId)) {
            VisitorConfiguration visitorConfiguration = new VisitorConfiguration();
            visitorConfiguration.setCustomId(mVisitorCustomId);
            config.setVisitorConfiguration(visitorConfiguration);
        }

        return config;
    }

    /**
     * Returns null, not an empty list, when the SDK gives no slots. Pre-rolls are pinned to
     * position 0 whatever time the slot reports; mid-roll seconds are rounded to milliseconds to
     * match getItems positions.
     */
    private List<FreeWheelAdItem> makeSlots(IAdContext context, AdType adType, List<ISlot> slots) {
        List<FreeWheelAdItem> results = null;
        if (slots != null) {
            results = new ArrayList<>(slots.size());
            for (ISlot slot : slots) {
                long position = (adType == AdType.PREROLL) ? 0 : Math.round(slot.getTimePosition() * 1000);
                results.add(new FreeWheelAdItem(context, slot, adType, position));
            }
        }

        return results;
    }

    private Observable<FreeWheelAdItem> getSlots(final long playbackPosition) {
        // Deferred so the list is picked when the caller subscribes, after initialization has
        // completed through andThen. cache shares one result among subscribers of this particular
        // Observable.
        return Observable.defer(new Callable<ObservableSource<FreeWheelAdItem>>() {
            @Override
            public ObservableSource<FreeWheelAdItem> call() throws Exception {
                final boolean isPreRoll = playbackPosition == 0;
                List<FreeWheelAdItem> results = (isPreRoll) ? mPreRolls : mMidRolls;
                if (results == null) {
                    return Observable.empty();
                }
                return Observable.fromIterable(results)
                        .filter(item -> isPreRoll || item.getPlaybackPosition() == playbackPosition);
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .cache();
    }

    // Wraps a non-Activity context so it can be handed to the ad context as an Activity.
    private static class ProxyActivity extends Activity {

        private ComponentName fakeComponentName = null;

        /**
         * The wrapped context is attached first, so getPackageManager works. The component name is
         * the package's first declared activity, or stays null if the package has no activities or
         * cannot be found.
         */
        public ProxyActivity(Context that) {
            attachBaseContext(that);
            try {
                PackageInfo packageInfo = getPackageManager()
                        .getPackageInfo(that.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null && packageInfo.activities.length > 0) {
                    fakeComponentName = new ComponentName(that, packageInfo.activities[0].name);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        @Override
        public Object getSystemService(String name) {
            // Lookups go straight to the wrapped context, bypassing Activity's own service
            // handling.
            return getBaseContext().getSystemService(name);
        }

        @Override
        public void startActivity(Intent intent) {
            startActivity(intent, null);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context. The caller's intent is modified in place.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getBaseContext().startActivity(intent, options);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            // The request code is discarded and the launch goes through the plain startActivity
            // path.
            startActivity(intent, options);
        }

        @Override
        public AssetManager getAssets() {
            return getBaseContext().getAssets();
        }

        @Override
        public Resources getResources() {
            return getBaseContext().getResources();
        }

        @Override
        public ComponentName getComponentName() {
            // Returns the borrowed component name, which may be null as set up in the constructor.
            return fakeComponentName;
        }
    }

}
