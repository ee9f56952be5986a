/*
 * Declares the media player contract: start, restart, play a media item, select an index, report
 * the current item, and tell listeners about status changes through the Status states.
 */
package fr.m6.m6replay.media;

import fr.m6.m6replay.media.item.MediaItem;

public interface MediaPlayer extends FullScreenable {

    enum Status {
        EMPTY,
        STOPPED,
        LOADING,
        PAUSED,
        PLAYING,
        COMPLETED,
    }

    void start();

    void restart();

    void play(MediaItem mediaItem);

    void setCurrentIndex(int index);

    /**
     * Return the current media item
     *
     * @return media item being played
     */
    MediaItem getMediaItem();

    interface Listener {
        void onStatusChanged(Status status);
    }
}
