/*
 * Replay player item that turns the current clip's MediaUnit into queue entries. After geoloc and
 * rating checks pass, it may add a content rating warning and pre-roll ad items from an AdHandler,
 * then a ClipQueueItem carrying the splash, next media, heartbeat session, ad limiter and mid-roll
 * break positions. A time code given at construction sets the first content item's seek position
 * and suppresses pre-roll, and is cleared once that item is queued. The operator splash is offered
 * at most once per item, and that flag survives Parcel round trips. If there is no clip,
 * reportClipNotPlayable records the error instead.
 */
package fr.m6.m6replay.media.item;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollevia.common.util.DebugLog;
import com.sollevia.common.util.ParcelUtils;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.feature.sso.data.model.Operator;
import fr.m6.m6replay.helper.session.MediaSession;
import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.ad.AdHandlerFactory;
import fr.m6.m6replay.media.ad.AdHandlerFactoryLocator;
import fr.m6.m6replay.media.queue.Queue;
import fr.m6.m6replay.media.queue.item.ClipQueueItem;
import fr.m6.m6replay.model.DeviceType;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.provider.ConfigProvider;

import java.util.List;

/**
 * MediaItem from Replay. Manage Splash, UI of media player and switch between prerolls, content and midrolls.
 */
public class ReplayMediaItem extends AbstractClipsMediaItem {

    /**
     * Seek position handed to updateClipSeekPosition; null after the first content item is queued,
     * and not parceled.
     */
    private Long mTimeCode;

    /**
     * Transient and not parceled, so a restored item shows the media splash again.
     */
    private transient boolean mKeepCurrentSplash;

    /**
     * Set once the operator step has run, even on TV or when no operator is found; parceled.
     */
    private boolean mHasShownOperator;

    public ReplayMediaItem(Media media) {
        this(media, false, null);
    }

    /**
     * @param media            the media
     * @param keepCurrentSplash Try to show previous splash
     */
    public ReplayMediaItem(Media media, boolean keepCurrentSplash, Long timeCode) {
        super(media);

        mKeepCurrentSplash = keepCurrentSplash;
        mTimeCode = timeCode;
    }

    @Override
    public void onPreCreateCurrentQueue(MediaPlayerController mediaPlayerController) {
        super.onPreCreateCurrentQueue(mediaPlayerController);

        // Show the media splash unless the current one should be kept
        if (!mKeepCurrentSplash) {
            // Splash uses the program or media image URL, with the service jingle as placeholder.
            mediaPlayerController.showSplash(getImageUrl(mediaPlayerController.getContext(), getMedia()), getPlaceHolder(getMedia()));

        }

        // Show loading for the media service
        mediaPlayerController.showLoading(getMedia().getService());
    }

    /**
     * Returns null when no default factory exists; the result goes through setAdHandler, which
     * disposes any earlier handler. The user id is passed only when the account is connected.
     */
    protected AdHandler createAdHandler(Context context, MediaUnit mediaUnit, AdLimiter adLimiter) {
        AdHandlerFactory factory = AdHandlerFactoryLocator.getDefaultFactory();
        AdHandler adHandler = null;
        if (factory != null) {
            adHandler = factory.create(context, mediaUnit, adLimiter, M6GigyaManager.getInstance().isConnected()
                            ? M6GigyaManager.getInstance().getAccount().getUID()
                            : null,
                    AppManager.getInstance().getAdTrackingEnabledUUID(),
                    AppManager.getInstance().getUUID(),
                    getUserSegments());
        }
        setAdHandler(adHandler);
        return adHandler;
    }

    @Override
    protected void fillCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue, MediaUnit mediaUnit) {
        Context context = mediaPlayerController.getContext();
        Clip currentClip = mediaUnit != null ? mediaUnit.getClip() : null;
        List<Long> midRollBreakPositions = null;
        if (currentClip != null) {
            boolean canPlay = checkRestrictions(context, mediaUnit);
            if (!canPlay) {
                return;
            }

            // Warnings
            addContentRatingWarningQueueItemIfNeeded(queue, currentClip.getRating());

            if (currentClip.hasAdvertising()) {
                // Check to show preroll
                boolean skipPreroll = true;
                AdLimiter adLimiter = getAdLimiter();
                // Pre-roll plays only when config "prerollOn" is 1 and there is no positive time
                // code: with prerollOn 1, a time code of 0 plays it and 30000 skips it; with
                // prerollOn 0 it is always skipped.
                if (isPreRollAllowed()) {
                    // skipPreRoll if mTimeCode is greater than 0
                    skipPreroll = mTimeCode != null && mTimeCode > 0;
                }

                // A skipped pre-roll is still reported to the limiter, before the handler is
                // created.
                if (skipPreroll) {
                    // Update adlimiter
                    if (adLimiter != null) {
                        adLimiter.report(context);
                    }
                }

                // Create adHandler
                AdHandler adHandler = createAdHandler(context, mediaUnit, adLimiter);
                if (adHandler != null) {
                    try {
                        // Mid-roll positions are fetched even when pre-roll is skipped; a failure
                        // is only logged, and the positions stay null.
                        midRollBreakPositions = adHandler.getMidRollBreakPositions()
                                .toList().blockingGet();
                    } catch (Exception e) {
                        DebugLog.printStackTrace(e);
                    }

                    if (!skipPreroll) {
                        try {
                            // limit is true when a limiter exists and refuses ads now; the handler
                            // decides what to emit from position 0.
                            boolean limit = adLimiter != null && !adLimiter.canShowNow(context);
                            adHandler.getItems(0L, limit)
                                    .blockingForEach(queue::add);
                        } catch (Exception e) {
                            DebugLog.printStackTrace(e);
                        }
                    }
                }
            }

            // Content
            // Manage splash and operators
            SplashDescriptor splashDescriptor = SplashDescriptor.create(getImageUrl(context, getMedia()), getMedia().getService());
            // The operator splash replaces the media splash only on the first fill and never on TV
            // devices.
            if (!mHasShownOperator) {
                if (AppManager.getInstance().getDeviceType() != DeviceType.TV) {
                    Operator operator = getMedia().getOperator();
                    if (operator != null) {
                        splashDescriptor = SplashDescriptor.create(operator);
                    }
                }
                mHasShownOperator = true;
            }

            MediaSession heartbeatSession = null;
            // Set up the heartbeat session for authenticated users
            if (ClipQueueItem.shouldReportSession()) {
                AuthenticationInfo authenticationInfo = SessionAuthenticationProvider.getAuthenticationInfo();
                if (authenticationInfo instanceof AuthenticatedUserInfo) {
                    heartbeatSession = new MediaSession((AuthenticatedUserInfo) authenticationInfo, mediaUnit);
                    heartbeatSession.fetch();
                }
            }

            ClipQueueItem contentItem = new ClipQueueItem(splashDescriptor, mediaUnit,
                    getNextMedia(),
                    heartbeatSession,
                    getAdLimiter(),
                    midRollBreakPositions);
            updateClipSeekPosition(contentItem, mTimeCode);
            queue.add(contentItem);

            // Later fills of this item use resume data and may play pre-roll; a refusal in
            // checkRestrictions returns earlier and keeps the time code.
            mTimeCode = null;
        } else {
            // Without a clip, a fresh unit for the whole media decides which error message is
            // recorded.
            reportClipNotPlayable(mediaPlayerController, MediaUnit.createAndUpdate(context, getMedia()));
        }
    }

    private AdLimiter getAdLimiter() {
        Media.Type type = getMedia().getType();
        // The limiter comes from the media type; a media with no type has no limiter.
        return type != null ? type.getAdLimiter() : null;
    }

    private boolean isPreRollAllowed() {
        Config configProvider = ConfigProvider.getInstance();
        return configProvider.getInt("prerollOn") == 1;
    }

    @Override
    protected void report() {
        super.report();

        // Playlist start is tagged only for playlists, and only once, through the base report()
        // guard.
        if (getMedia().isPlaylist()) {
            TaggingPlanImpl.getInstance().reportPlayerPlaylistStartEvent(getMedia().getService());
        }
    }

    // Parcelable implementation
    // -------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Only the operator flag is added; the time code and keep-splash flag are not parceled.
        ParcelUtils.writeBooleanValue(dest, mHasShownOperator);
    }

    protected ReplayMediaItem(Parcel in) {
        super(in);

        mHasShownOperator = ParcelUtils.readBooleanValue(in);
    }

    public static final Parcelable.Creator<ReplayMediaItem> CREATOR = new Parcelable.Creator<ReplayMediaItem>() {
        @Override
        public ReplayMediaItem createFromParcel(Parcel in) {
            return new ReplayMediaItem(in);
        }

        @Override
        public ReplayMediaItem[] newArray(int size) {
            return new ReplayMediaItem[size];
        }
    };
}
