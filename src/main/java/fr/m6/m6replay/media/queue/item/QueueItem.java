/*
 * One step of a queue: given its queue and listeners, then started, paused, resumed and cleaned
 * up; listeners hear its start, pause, resume and completion.
 */
package fr.m6.m6replay.media.queue.item;

import fr.m6.m6replay.media.queue.Queue;

/**
 * One step of a queue (splash, warning, ad, content...).
 */
public interface QueueItem {
    void setQueue(Queue queue);

    void addListener(QueueItemListener listener);

    void start();

    void pause();

    void resume();

    void cleanUp();

    interface QueueItemListener {
        void onStart(QueueItem item);

        void onPause(QueueItem item);

        void onResume(QueueItem item);

        void onCompleted(QueueItem item);
    }
}
