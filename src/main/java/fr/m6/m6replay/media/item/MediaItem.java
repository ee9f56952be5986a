package fr.m6.m6replay.media.item;

import android.os.Parcelable;

import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.queue.Queue;

/**
 * Main item of player.<br>
 * Some content (Video) have multiple clips and a MediaItem can have multiple contents (Playlist).
 */
public interface MediaItem extends Parcelable {
    /**
     * Current index inside this MediaItem. Default is -1
     *
     * @return the current index of this MediaItem
     */
    int getCurrentIndex();

    /**
     * Set the current index of this MediaItem
     *
     * @param index position
     * @return true if successful modification; false if the specified index is invalid.
     */
    boolean setCurrentIndex(int index);

    /**
     * Switch to the previous index
     *
     * @return true if successful modification; false if the specified index is invalid.
     */
    boolean previous();

    /**
     * Check whether there is a next index
     *
     * @return true if the next index is valid; false otherwise.
     */
    boolean hasNext();

    /**
     * Reset the index
     */
    void reset();

    /**
     * Clean the media
     */
    void dispose();

    /**
     * Initialize the view before creation of current queue
     *
     * @see fr.m6.m6replay.media.MediaPlayerController
     */
    void onPreCreateCurrentQueue(MediaPlayerController mediaPlayerController);

    /**
     * Prepare the current Queue following the MediaItem index
     */
    Queue createCurrentQueue(MediaPlayerController mediaPlayerController);

    /**
     * Initialize the view after creation of current queue
     *
     * @see fr.m6.m6replay.media.MediaPlayerController
     */
    void onPostCreateCurrentQueue(MediaPlayerController mediaPlayerController, Queue queue, boolean mediaSuccess);

    /**
     * May return null. In AbstractMediaItem it stays null until a subclass sets a handler, and
     * dispose() sets it back to null.
     */
    AdHandler getAdHandler();
}
