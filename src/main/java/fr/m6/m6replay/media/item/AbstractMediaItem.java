/*
 * Base player item that keeps a position index, a pending error message with its retry flag, and
 * an ad handler, and builds the playback queue in three steps. onPreCreateCurrentQueue shows the
 * splash and runs report() once. createCurrentQueue hands a new QueueImpl to the subclass's
 * fillCurrentQueue. onPostCreateCurrentQueue shows the error control if that queue is still empty.
 * While filling, subclasses record failures through setErrorMessage, directly or through
 * checkRestrictions, checkGeoloc, checkRating and reportClipNotPlayable, and the post step reads
 * and then clears that message. Static helpers build the splash image URL and apply seek positions
 * to clip queue items.
 */
package fr.m6.m6replay.media.item;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;

import fr.m6.m6replay.analytics.TaggingPlanImpl;
import fr.m6.m6replay.feature.geolocation.usecase.CheckGeolocationUseCase;
import fr.m6.m6replay.helper.ImageUri;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.M6ContentRatingManager;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.control.configurator.ErrorConfig;
import fr.m6.m6replay.media.control.configurator.ErrorConfiguratorLocator;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.queue.Queue;
import fr.m6.m6replay.media.queue.QueueImpl;
import fr.m6.m6replay.media.queue.item.ClipQueueItem;
import fr.m6.m6replay.media.queue.item.ContentRatingWarningQueueItem;
import fr.m6.m6replay.model.Image;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.model.replay.rating.ContentRating;
import fr.m6.m6replay.provider.GeolocProvider;
import fr.m6.m6replay.segmentation.UserSegmentationManagerImpl;
import fr.m6.m6replay.util.DisplayUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Management of index and error
 */
public abstract class AbstractMediaItem implements MediaItem {
    /**
     * Current position, where -1 means none is selected; setCurrentIndex only accepts positions
     * from 0 to size()-1.
     */
    private int mIndex;
    /**
     * Set while the queue is filled and shown by onPostCreateCurrentQueue when the queue ends up
     * empty; volatile, so a write on one thread is seen by reads on another.
     */
    private volatile String mErrorMessage;
    /**
     * Decides whether the error control gets a retry action; cleared together with the message
     * once it has been shown.
     */
    private volatile boolean mErrorAllowRetry;
    /**
     * Not written to the Parcel; setAdHandler disposes the previous handler before replacing it.
     */
    private transient volatile AdHandler mAdHandler;
    /**
     * Keeps report() to one call per instance; the Parcel constructor leaves it false, so a
     * restored item reports again.
     */
    private boolean mReported;

    public AbstractMediaItem() {
        mIndex = -1;
        mReported = false;
    }

    @Override
    public int getCurrentIndex() {
        return mIndex;
    }

    @Override
    public boolean setCurrentIndex(int index) {
        // Rejects -1 and anything at or above size(): with size() 3, index 2 is accepted, while 3
        // is refused and mIndex is left unchanged.
        if (-1 < index && index < size()) {
            mIndex = index;
            return true;
        }

        return false;
    }

    @Override
    public boolean previous() {
        // From index 0 this asks for -1, which fails and leaves the index at 0.
        return setCurrentIndex(mIndex - 1);
    }

    @Override
    public boolean hasNext() {
        // A fresh item with mIndex -1 and size() 1 gives 0 < 1, so it has a next position until an
        // index is set.
        return mIndex + 1 < size();
    }

    /**
     * @return the available size of this MediaItem
     */
    public int size() {
        // Base items hold a single entry; clip-based subclasses return their clip count instead.
        return 1;
    }

    @Override
    public void onPreCreateCurrentQueue(MediaPlayerController mediaPlayerController) {
        mediaPlayerController.showControl(null);
        mediaPlayerController.showSplash();

        // Reporting happens on the first queue creation only, not on retries or later clips.
        if (!mReported) {
            report();
            mReported = true;
        }
    }

    @Override
    public Queue createCurrentQueue(MediaPlayerController mediaPlayerController) {
        Queue queue = new QueueImpl();

        // The subclass adds items here; an empty queue afterwards is treated as a failure by
        // onPostCreateCurrentQueue.
        fillCurrentQueue(mediaPlayerController, queue);

        return queue;
    }

    @Override
    public void onPostCreateCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue, boolean mediaSuccess) {
        mediaPlayerController.hideLoading();

        // Whatever setErrorMessage recorded during filling is shown; a null message still shows
        // the control.
        if (queue.size() == 0) {
            ErrorControl errorControl =
                    mediaPlayerController.getControl(ControlLocator.getControlClass(ErrorControl.class));
            if (errorControl != null) {
                Context context = mediaPlayerController.getContext();
                String errorMessage = mErrorMessage;
                Runnable retryRunnable = null;
                if (mErrorAllowRetry) {
                    // Retry steps back one position, or falls back to -1 when already at the first
                    // one, then restarts the queue's player: at index 2 it goes to 1, while at
                    // index 0 previous() fails and reset() gives -1.
                    retryRunnable = () -> {
                        // Try to rewind to previous media if there is one
                        if (!previous()) {
                            reset();
                        }
                        if (queue.getMediaPlayer() != null) {
                            queue.getMediaPlayer().start();
                        }
                    };
                }
                configureError(context, errorControl, errorMessage, retryRunnable);

                mediaPlayerController.showControl(ControlLocator.getControlClass(ErrorControl.class));

                // Cleared so that a later empty queue without a new setErrorMessage does not reuse
                // stale text or retry; this only happens when an error control was found.
                mErrorMessage = null;
                mErrorAllowRetry = false;
            }
        }
    }

    private void configureError(Context context, ErrorControl errorControl, String message,
                                Runnable retryRunnable) {
        // Only the message and the retry action are filled in; the other ErrorConfig slots are
        // null.
        configureError(new ErrorConfig(context, errorControl, message, null, null, null,
                retryRunnable, null));
    }

    protected void configureError(ErrorConfig errorConfig) {
        // Protected so subclasses can pass a fuller ErrorConfig through the same configurator.
        ErrorConfiguratorLocator.getErrorConfigurator().configureError(errorConfig);
    }

    /**
     * Check if current constraints are verified. In this method we check geoloc and rating.
     *
     * @param context   The current context
     * @param mediaUnit The mediaUnit to check
     * @return true if we can access this content
     */
    protected boolean checkRestrictions(Context context, MediaUnit mediaUnit) {
        // Short-circuits, so the rating is checked only when geoloc passes and at most one error
        // message is recorded.
        return checkGeoloc(context, mediaUnit) && checkRating(context, mediaUnit);
    }

    /**
     * Check if current geoloc is OK.
     *
     * @param context   The current context
     * @param mediaUnit The mediaUnit to check
     * @return true if we can access media for current geoloc, false otherwise
     */
    protected final boolean checkGeoloc(Context context, MediaUnit mediaUnit) {
        // With no clip, null areas are passed on and the geolocation use case decides.
        if (!canAccessAreas(context, mediaUnit.getClip() != null
                ? mediaUnit.getClip().getAreas() : null)) {

            // An anonymous geoloc selects the VPN message instead of the geoloc one; neither
            // allows retry.
            setGeolocErrorMessage(context, GeolocProvider.getGeoloc().isAnonymous());

            TaggingPlanImpl.getInstance().reportPlayerMediaError(mediaUnit, PlayerState.Error.create("geoloc"));

            return false;
        }

        return true;
    }

    /**
     * Check if we are in one of the required areas
     *
     * @param context The current context
     * @param areas   The currently allowed areas
     */
    protected boolean canAccessAreas(Context context, int[] areas) {
        // Access is granted only when the use case emits null; any non-null result is a refusal.
        // blockingGet blocks the calling thread.
        return new CheckGeolocationUseCase(context, areas)
                .execute()
                .blockingGet() == null;
    }

    /**
     * Compute geoloc error message
     *
     * @param context   The current context
     * @param vpnActive Whether the VPN is activated or not
     */
    protected void setGeolocErrorMessage(Context context, boolean vpnActive) {
        setErrorMessage(context, vpnActive
                ? R.string.player_vpnActivated_error : R.string.player_geoloc_error, false);
    }

    /**
     * @param queue        the Queue
     * @param contentRatingInfo the contentRatingInfo of current media
     */
    protected final void addContentRatingWarningQueueItemIfNeeded(Queue queue, ContentRating contentRatingInfo) {
        // The warning item carries the configured warning level, not the clip's rating, and is
        // added only when a level exists and the manager says this rating needs it.
        ContentRating level = M6ContentRatingManager.getInstance().getWarningLevel();
        if (level != null && M6ContentRatingManager.getInstance().shouldShowWarning(contentRatingInfo)) {
            queue.add(new ContentRatingWarningQueueItem(level));
        }
    }

    /**
     * @param context   The current context
     * @param mediaUnit the MediaUnit to check
     * @return true of we can access show now
     */
    protected final boolean checkRating(Context context, MediaUnit mediaUnit) {
        Clip clip = mediaUnit.getClip();

        if (clip == null) {
            // Nothing to check
            return true;
        }

        // On refusal the manager supplies the error text, and retry is not offered.
        if (!M6ContentRatingManager.getInstance().canAccessContentNow(clip)) {
            setErrorMessage(M6ContentRatingManager.getInstance().getAccessErrorMessage(context, clip), false);
            return false;
        }

        return true;
    }

    /**
     * Apply the given seek position, or else the clip's resume position
     */
    protected static void updateClipSeekPosition(ClipQueueItem clipQueueItem, Long playnextSeekPosition) {
        // A non-negative explicit position wins, including 0, which starts from the beginning;
        // null or a negative value falls back to the clip's resume data.
        if (playnextSeekPosition != null && playnextSeekPosition >= 0) {
            // If there is a timecode associated with the current content, apply it
            clipQueueItem.setSeekPosition(playnextSeekPosition);
        } else {
            // Otherwise, read the resume position from content's data
            Clip clip = clipQueueItem.getClip();
            if (clip.shouldResumePlayback()) {
                clipQueueItem.setShowPlaybackResumed(true);
                // Resumes 5 seconds before the saved position, never below 0: 125000 ms gives
                // 120000, and 3000 ms gives 0.
                clipQueueItem.setSeekPosition(
                        Math.max(clip.getPlaybackResumePosition() - TimeUnit.SECONDS.toMillis(5), 0L)
                );
            }
        }
    }

    /**
     * Chooses the message: unavailable media gives no retry; unauthorized but purchased media
     * gives a temporary message with retry; unauthorized media not purchased gives no retry;
     * otherwise, if a unit exists, a null message with retry is set and a "no asset" error is
     * tagged. A null unit records nothing.
     */
    protected void reportClipNotPlayable(MediaPlayerController mediaPlayerController, MediaUnit mediaUnit) {
        Context context = mediaPlayerController.getContext();
        Media currentMedia = mediaUnit != null ? mediaUnit.getMedia() : null;
        if (currentMedia != null && !currentMedia.isAvailable()) {
            setErrorMessage(context, R.string.player_contentUnavailable_error, false);
        } else if (currentMedia != null && !currentMedia.isAuthorized()) {
            if (currentMedia.isPurchased()) {
                setErrorMessage(context, R.string.player_contentTemporaryUnavailable_error, true);
            } else {
                setErrorMessage(context, R.string.player_contentUnauthorized_error, false);
            }
        } else if (mediaUnit != null) {
            // A null message with retry allowed, so the error control gets a retry action but no
            // text.
            setErrorMessage(null, true);
            TaggingPlanImpl.getInstance().reportPlayerMediaError(mediaUnit,
                    PlayerState.Error.create("no asset",
                            "Aucun asset avec un transcoding profile compatible trouv\u00e9", null));
        }
    }

    protected static String getPlaceHolder(Media media) {
        // Media without a service has no placeholder.
        return media.getService() != null ? Service.getJinglePath(media.getService()) : null;
    }

    protected static String getImageUrl(Context context, Media media) {
        Image image = getImage(media);
        return getImageUrl(context, image);
    }

    private static String getImageUrl(Context context, Image image) {
        // Width is the larger screen side capped at 2048: 1080x1920 gives 1920, and 1440x3200
        // gives 2048. A null image gives a null URL.
        Point point = DisplayUtils.getDisplaySize(context);
        return image != null ? ImageUri
                .key(image.getKey())
                .width(Math.min(Math.max(point.x, point.y), 2048))
                .fit(ImageUri.Fit.MAX)
                .format(ImageUri.Format.JPEG)
                .quality(80)
                .toString() : null;
    }

    private static Image getImage(Media media) {
        Program program = media.getProgram();
        Image image = program != null ? program.getMainImage() : null;
        // The program's main image is preferred; the media's own image is the fallback.
        return image == null ? media.getMainImage() : image;
    }

    protected void setErrorMessage(Context context, int errorMessage, boolean allowRetry) {
        // The resource id is resolved through context, so context must not be null here.
        setErrorMessage(context.getString(errorMessage), allowRetry);
    }

    protected void setErrorMessage(String errorMessage, boolean allowRetry) {
        mErrorMessage = errorMessage;
        mErrorAllowRetry = allowRetry;
    }

    protected abstract void fillCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue);

    @Override
    public void reset() {
        // Back to -1, so hasNext() is true again whenever size() is at least 1.
        mIndex = -1;
    }

    /**
     * Hook for subclasses, called at most once per instance from onPreCreateCurrentQueue.
     */
    protected void report() {

    }

    // Parcelable implementation
    // -------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the index is parceled; error state, ad handler and the reported flag are not.
        dest.writeInt(mIndex);
    }

    protected AbstractMediaItem(Parcel in) {
        mIndex = in.readInt();
    }

    @Override
    public AdHandler getAdHandler() {
        return mAdHandler;
    }

    protected void setAdHandler(AdHandler adHandler) {
        // Each item keeps at most one live handler; dispose() relies on this by passing null.
        if (mAdHandler != null) {
            mAdHandler.dispose();
        }
        mAdHandler = adHandler;
    }

    protected List<String> getUserSegments() {
        return UserSegmentationManagerImpl.getInstance().getSegments();
    }

    @Override
    public void dispose() {
        // Disposes the current ad handler and clears the field.
        setAdHandler(null);
    }
}
