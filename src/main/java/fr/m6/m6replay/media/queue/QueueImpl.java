/*
 * Plays its items one at a time in the order they were added, driving each one through start,
 * pause, resume and cleanUp, and moves on when an item reports completion. Each added item gets a
 * back-reference to the queue and a shared listener, so item callbacks flow back into the queue
 * status. The status field and the current index are the shared state. Start sets PLAYING, pause
 * acts only from PLAYING and resume only from PAUSED, and running past the last item sets
 * COMPLETED. Every status change is pushed to the registered listener.
 */
package fr.m6.m6replay.media.queue;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.queue.item.QueueItem;

import java.util.ArrayList;
import java.util.List;

public class QueueImpl implements Queue {
    private MediaPlayerController mMediaPlayerController;
    private MediaPlayer mMediaPlayer;
    private List<QueueItem> mQueueItems;
    /**
     * Starts at 0 and is only ever incremented, so stop does not rewind it and a later start
     * begins from this index.
     */
    private int mCurrentItemIndex;
    private Status mStatus = Status.STOPPED;
    private QueueListener mQueueListener;
    /**
     * Shared by every added item: a start from any item puts the queue in PLAYING, a completion
     * moves the queue on, and pause and resume from items are ignored.
     */
    private QueueItem.QueueItemListener mQueueItemListener = new QueueItem.QueueItemListener() {
        @Override
        public void onStart(QueueItem item) {
            QueueImpl.this.setStatus(Status.PLAYING);
        }

        @Override
        public void onPause(QueueItem item) {

        }

        @Override
        public void onResume(QueueItem item) {

        }

        @Override
        public void onCompleted(QueueItem item) {
            QueueImpl.this.onItemCompleted(item);
        }
    };

    public QueueImpl() {
        mQueueItems = new ArrayList<>();
    }

    @Override
    public void setListener(QueueListener listener) {
        mQueueListener = listener;
    }

    /**
     * Stores the status before notifying, so a listener that calls getStatus sees the new value;
     * the listener is told even when the status has not changed.
     */
    private void setStatus(Status status) {
        mStatus = status;
        if (mQueueListener != null) {
            mQueueListener.onQueueStateChanged(this, mStatus);
        }
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    @Override
    public void add(QueueItem queueItem) {
        mQueueItems.add(queueItem);
        attachItem(queueItem);
    }

    private void attachItem(QueueItem queueItem) {
        queueItem.setQueue(this);
        queueItem.addListener(mQueueItemListener);
    }

    public boolean hasNext() {
        // For example, index 1 of 3 items gives 1 < 2, true; an empty queue gives 0 < -1, false.
        return mCurrentItemIndex < size() - 1;
    }

    @Override
    public void start() {
        setStatus(Status.PLAYING);

        // The status is set before the item starts because the item's start can finish
        // synchronously and set COMPLETED, which a later PLAYING would overwrite; an empty queue
        // goes straight from PLAYING to COMPLETED.
        startCurrentItem();
    }

    private void startCurrentItem() {
        QueueItem item = getCurrentItem();
        if (item != null) {
            item.start();
        } else {
            onQueueCompleted();
        }
    }

    @Override
    public void stop() {
        // From PAUSED or COMPLETED the current item is cleaned up without being paused first.
        if (mStatus == Status.STOPPED) {
            return;
        }

        QueueItem item = getCurrentItem();
        if (item != null) {
            if (mStatus == Status.PLAYING) {
                item.pause();
            }
            item.cleanUp();
        }

        setStatus(Status.STOPPED);
    }

    @Override
    public void resume() {
        if (mStatus == Status.PAUSED) {
            setStatus(Status.PLAYING);

            QueueItem item = getCurrentItem();
            if (item != null) {
                item.resume();
            } else {
                onQueueCompleted();
            }
        }
    }

    @Override
    public void pause() {
        if (mStatus == Status.PLAYING) {
            setStatus(Status.PAUSED);

            QueueItem item = getCurrentItem();
            if (item != null) {
                item.pause();
            }
        }
    }

    @Override
    public int size() {
        return mQueueItems.size();
    }

    @Override
    public void setController(MediaPlayerController controller) {
        mMediaPlayerController = controller;
    }

    @Override
    public MediaPlayerController getController() {
        return mMediaPlayerController;
    }

    @Override
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    private QueueItem getCurrentItem() {
        // Null once the index passes the end, which callers treat as completion of the whole
        // queue.
        return mCurrentItemIndex < size() ? mQueueItems.get(mCurrentItemIndex) : null;
    }

    private void next() {
        mCurrentItemIndex++;
        startCurrentItem();
    }

    /**
     * Only an item that is not the last is cleaned up here before moving on; the last item stays
     * current, and the queue just becomes COMPLETED.
     */
    private void onItemCompleted(QueueItem item) {
        if (hasNext()) {
            if (item != null) {
                item.cleanUp();
            }
            next();
        } else {
            onQueueCompleted();
        }
    }

    private void onQueueCompleted() {
        setStatus(Status.COMPLETED);
    }
}
