/*
 * Declares a playback queue of items that runs against a media player and its controller, with
 * start, pause, resume and stop, and reports each status change to a single listener.
 */
package fr.m6.m6replay.media.queue;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.queue.item.QueueItem;

public interface Queue {
    void setController(MediaPlayerController controller);

    MediaPlayerController getController();

    void setMediaPlayer(MediaPlayer mediaPlayer);

    MediaPlayer getMediaPlayer();

    void setListener(QueueListener listener);

    void add(QueueItem queueItem);

    Status getStatus();

    int size();

    void start();

    void resume();

    void pause();

    void stop();

    enum Status {
        STOPPED,
        PAUSED,
        PLAYING,
        COMPLETED
    }

    interface QueueListener {
        void onQueueStateChanged(Queue queue, Status status);
    }
}
