package fr.m6.m6replay.media.item;

import android.os.Parcel;

import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.queue.Queue;
import fr.m6.m6replay.media.usecase.MediaPlayabilityUseCase;
import fr.m6.m6replay.media.usecase.NextMediaUseCase;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.Media;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.NextMedia;

/**
 * MediaItem based on clips, each clip has a MediaUnit.
 */
public abstract class AbstractClipsMediaItem extends AbstractMediaItem {
    /**
     * Only the id of mMedia survives parceling. The unit and the next media are transient and are
     * rebuilt by createMediaUnit each time the queue is filled.
     */
    private Media mMedia;
    private transient MediaUnit mMediaUnit;
    private transient NextMedia mNextMedia;

    public AbstractClipsMediaItem(Media media) {
        mMedia = media;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    public NextMedia getNextMedia() {
        return mNextMedia;
    }

    public void setNextMedia(NextMedia nextMedia) {
        mNextMedia = nextMedia;
    }

    public MediaUnit getMediaUnit() {
        return mMediaUnit;
    }

    protected void setMediaUnit(MediaUnit mediaUnit) {
        mMediaUnit = mediaUnit;
    }

    private void clearMediaUnit() {
        mMediaUnit = null;
    }

    @Override
    public int size() {
        // Never below 1, so a media without clips still has one valid index. For example, 0 clips
        // gives size 1, and setCurrentIndex(0) is accepted.
        return Math.max(getMedia().size(), 1);
    }

    protected Clip getCurrentClip() {
        int index = getCurrentIndex();
        // Gives null for index -1 (nothing selected) and for index 0 of a media without clips,
        // which size() still allows.
        if (index > -1 && index < mMedia.size()) {
            return mMedia.getClips().get(index);
        }
        return null;
    }

    @Override
    protected final void fillCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue) {
        // We need to refresh the current media unit. It will be used in fillCurrentQueue
        // to add items in the queue.
        clearMediaUnit();
        // Both branches of createMediaUnit set a unit, and the check below fails fast if an
        // override does not.
        boolean refreshUnit = createMediaUnit(mediaPlayerController);
        if (getMediaUnit() == null) {
            throw new IllegalStateException("You must call setMediaUnit in createMediaUnit method");
        }

        // When false, the queue stays empty, so onPostCreateCurrentQueue shows the error that
        // reportClipNotPlayable stored.
        if (refreshUnit) {
            fillCurrentQueue(mediaPlayerController, queue, getMediaUnit());
        }
    }

    /**
     * Fetch the current media unit for the current index.
     *
     * @param mediaPlayerController The mediaPlayerController
     * @return true on success, false otherwise
     */
    protected boolean createMediaUnit(MediaPlayerController mediaPlayerController) {
        // Refresh media playability
        setMedia(new MediaPlayabilityUseCase(getMedia(), needRelatedContent()).execute().blockingGet());

        // Reads the media just returned by MediaPlayabilityUseCase, not the one held before this
        // call.
        if (getMedia().isPlayable()) {
            if (needNextMedias()) {
                // Refresh next media's
                setNextMedia(new NextMediaUseCase(getMedia().getId()).execute().blockingGet());
            }

            // Create media unit
            setMediaUnit(MediaUnit.createAndUpdate(mediaPlayerController.getContext(), getMedia(), getCurrentClip()));
            return true;
        } else {
            setMediaUnit(MediaUnit.create(getMedia(), getCurrentClip()));
            reportClipNotPlayable(mediaPlayerController, getMediaUnit());
            return false;
        }
    }

    /**
     * Called from fillCurrentQueue after MediaUnit is refreshed if media is playable.
     *
     * @param mediaPlayerController The mediaPlayerController
     * @param queue                 The queue to be filled
     * @param mediaUnit             The current media unit
     */
    protected abstract void fillCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue,
                                             MediaUnit mediaUnit);

    /**
     * Override this method to return false if your MediaItem doesn't need next medias
     *
     * @return true by default
     */
    protected boolean needNextMedias() {
        return true;
    }

    /**
     * Override this method to return true if your MediaItem needs related content
     * when refreshing the media playability.
     *
     * @return false by default
     */
    protected boolean needRelatedContent() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(mMedia.getId());
    }

    protected AbstractClipsMediaItem(Parcel in) {
        super(in);

        // A restored item holds a Media with only its id until createMediaUnit replaces it with
        // the result of MediaPlayabilityUseCase.
        mMedia = new Media();
        mMedia.setId(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
