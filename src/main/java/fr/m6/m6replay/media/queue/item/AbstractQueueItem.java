/*
 * Base queue item that tells its listeners about start, pause, resume and completion, shows an
 * optional splash, and times that splash on a main-looper Handler. The time recorded in start is
 * the origin of the splash countdown: startTimer posts a message that calls onTimeOut once the
 * splash duration has passed, and a second message type delivers a delayed completion. Completion
 * runs onPreComplete, waits onCompleteDelayInMs when that is positive, then calls onComplete and
 * notifies listeners. The controller, the media player and the ad handler are all reached through
 * the parent queue, so setQueue must come before start.
 */
package fr.m6.m6replay.media.queue.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.queue.Queue;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractQueueItem implements Handler.Callback, QueueItem {
    private static final int MSG_INTERNAL_START = 1;
    private static final int MSG_INTERNAL_COMPLETED = 2;
    private Queue mParentQueue;
    private long mStartTime;
    private SplashDescriptor mSplashDescriptor;
    private boolean mHasTimedOut;
    private boolean mAutoCompleteAllowed = true;
    private Handler mHandler;
    /**
     * A copy-on-write set, so listeners may be added or cleared during iteration; a listener added
     * twice is kept once.
     */
    private Set<QueueItemListener> mQueueItemListeners;

    /*
     * Constructors
     */

    public AbstractQueueItem() {
        // Bound to the main looper, so timeout and delayed-completion messages are handled on the
        // main thread whatever thread built the item.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mQueueItemListeners = new CopyOnWriteArraySet<>();
    }

    public AbstractQueueItem(SplashDescriptor splashDescriptor) {
        this();
        mSplashDescriptor = splashDescriptor;
    }

    @Override
    public void start() {
        for (QueueItemListener listener : mQueueItemListeners) {
            listener.onStart(this);
        }

        getController().showControl(null);

        // Recorded after the listeners run and before the splash is shown; getRemainingTime
        // measures from here.
        mStartTime = SystemClock.elapsedRealtime();
        showSplashDescriptor(mSplashDescriptor);
    }

    @Override
    public void pause() {
        for (QueueItemListener listener : mQueueItemListeners) {
            listener.onPause(this);
        }
    }

    @Override
    public void resume() {
        for (QueueItemListener listener : mQueueItemListeners) {
            listener.onResume(this);
        }
    }

    @Override
    public void cleanUp() {
        // Cancels any pending timeout or delayed completion so neither fires after cleanup; once
        // the listeners are cleared, the item reports to no one until addListener is called again.
        mHandler.removeCallbacksAndMessages(null);

        ErrorControl errorControl = getController()
                .getControl(ControlLocator.getControlClass(ErrorControl.class));
        if (errorControl != null) {
            errorControl.reset();
        }

        mQueueItemListeners.clear();
    }

    public Queue getQueue() {
        return mParentQueue;
    }

    @Override
    public void setQueue(Queue queue) {
        mParentQueue = queue;
    }

    @Override
    public void addListener(QueueItemListener listener) {
        mQueueItemListeners.add(listener);
    }

    protected final void startTimer() {
        // Reset timeout indicator
        mHasTimedOut = false;

        // Compute the remaining time
        long remainingTime = getRemainingTime();

        // Make sure we clear any pending timeout message
        clearTimer();

        // Send the delayed message
        mHandler.sendEmptyMessageDelayed(MSG_INTERNAL_START, remainingTime);
    }

    protected final void clearTimer() {
        mHandler.removeMessages(MSG_INTERNAL_START);
    }

    protected final boolean hasTimedOut() {
        return mHasTimedOut;
    }

    /**
     * Called after the splash has been displayed the right amount of time.
     */
    public void onTimeOut() {
        mHasTimedOut = true;
    }

    /*
     * Callbacks
     */

    protected boolean isAutoCompleteAllowed() {
        return mAutoCompleteAllowed;
    }

    public final void performOnComplete() {
        onPreComplete();

        long delay = onCompleteDelayInMs();
        // A positive delay posts MSG_INTERNAL_COMPLETED, handled in handleMessage; zero or less
        // finishes synchronously, so listeners may run before this call returns.
        if (delay > 0) {
            // Finish after timeout
            mHandler.sendEmptyMessageDelayed(MSG_INTERNAL_COMPLETED, onCompleteDelayInMs());
        } else {
            // Finish now
            finishOnComplete();
        }
    }

    private void finishOnComplete() {
        onComplete();

        for (QueueItemListener listener : mQueueItemListeners) {
            listener.onCompleted(this);
        }
    }

    private long getRemainingTime() {
        long splashDuration = 0;
        // With no splash or a duration that is not positive, the remaining time is 0 and the
        // timeout fires on the next handler turn.
        if (mSplashDescriptor != null && mSplashDescriptor.duration > 0) {
            splashDuration = mSplashDescriptor.duration;
        }

        long elapsedTime = SystemClock.elapsedRealtime() - mStartTime;
        long ret = splashDuration - elapsedTime;

        // Clamped at 0: a 5000 splash started 7000 ago gives -2000, returned as 0; started 2000
        // ago it gives 3000.
        return ret > 0 ? ret : 0;
    }

    /*
     * Helpers
     */

    protected void showSplash(String uri, String placeHolderPath) {
        getController().showSplash(uri, placeHolderPath);
    }

    protected final void showSplashDescriptor(SplashDescriptor splashDescriptor) {
        // Show splash
        if (splashDescriptor != null) {
            showSplash(splashDescriptor.uri, splashDescriptor.placeHolderPath);
        }
    }

    protected final MediaPlayerController getController() {
        return getQueue().getController();
    }

    protected final MediaPlayer getMediaPlayer() {
        return getQueue().getMediaPlayer();
    }

    protected final Context getContext() {
        // Returns null when no queue or controller is attached, whereas getController and
        // getMediaPlayer call into the queue directly.
        return getQueue() != null && getQueue().getController() != null ? getQueue().getController().getContext() : null;
    }

    protected final AdHandler getAdHandler() {
        AdHandler adHandler = null;
        // Null when the media player or its current media item is missing.
        if (getMediaPlayer() != null && getMediaPlayer().getMediaItem() != null) {
            adHandler = getMediaPlayer().getMediaItem().getAdHandler();
        }
        return adHandler;
    }

    protected final Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The two internal codes return true as handled; any other code returns false, so the
        // Handler's own handleMessage runs.
        switch (msg.what) {
            case MSG_INTERNAL_START:
                onTimeOut();
                return true;

            case MSG_INTERNAL_COMPLETED:
                finishOnComplete();
                return true;

            default:
                return false;
        }
    }

    public void onPreComplete() {
        // Nothing by default
    }

    public long onCompleteDelayInMs() {
        return 0;
    }

    public void onComplete() {
        // Nothing by default
    }
}
