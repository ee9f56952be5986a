/*
 * Base for player controls that hide themselves automatically. init stores the player and
 * controller and builds the view. After that, each user action or window attach restarts a timer
 * posted on that view, and when the timer fires the content view fades out if the subclass allows
 * it. The timer is cancelled on window detach, on queue-item detach and on reset. A running
 * fade-out already counts as hidden, so repeated hide requests do not stack.
 */
package fr.m6.m6replay.media.control.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.Control;
import fr.m6.m6replay.media.queue.item.QueueItem;

import java.util.concurrent.TimeUnit;

public abstract class AbstractControl implements Control, View.OnAttachStateChangeListener {
    /**
     * Default delay of 5000 ms before a visible control is hidden; subclasses change it by
     * overriding getControlDisplayTime.
     */
    private final static long DEFAULT_CONTROL_DISPLAY_TIME = TimeUnit.SECONDS.toMillis(5);

    private MediaPlayer mMediaPlayer;
    private MediaPlayerController mMediaPlayerController;

    private View mView;
    private View mContentView;

    private Animator mShowControlAnimator;
    private Animator mHideControlAnimator;

    private QueueItem mQueueItem;

    @Override
    public void init(@NonNull MediaPlayer mediaPlayer,
            @NonNull MediaPlayerController mediaPlayerController) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayerController = mediaPlayerController;
        // The view is created only here, so getView returns null before init, and the timer
        // methods, which post on that view, need init to have run first.
        mView = createView(getContext());
    }

    @NonNull
    protected MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @NonNull
    protected Context getContext() {
        // Needs init to have run, since the context comes from the controller stored there.
        return mMediaPlayerController.getContext();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (isControlVisible()) {
            scheduleHideControl();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        cancelScheduleHideControl();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onFullScreenModeChanged(boolean fullScreen) {
    }

    @Override
    public void onLocationOnScreenChanged(int x, int y, int width, int height) {
    }

    @Override
    public void attach(@NonNull QueueItem queueItem) {
        mQueueItem = queueItem;
    }

    @Override
    public void detach() {
        mQueueItem = null;
        cancelScheduleHideControl();
    }

    @Override
    public void setup() {
        if (showControlOnSetup()) {
            reportUserAction();
        }
        // Pushes the current full-screen state once at setup, so a subclass handler sees it
        // without waiting for a change.
        onFullScreenModeChanged(getMediaPlayer().isFullScreen());
    }

    protected boolean showControlOnSetup() {
        return true;
    }

    @Override
    public void reset() {
        cancelScheduleHideControl();
    }

    protected long getControlDisplayTime() {
        return DEFAULT_CONTROL_DISPLAY_TIME;
    }

    protected void scheduleHideControl() {
        // Cancelling first keeps at most one pending hide, so each call restarts the full delay
        // instead of adding a second callback.
        cancelScheduleHideControl();
        getView().postDelayed(mVisibilityRunnable, getControlDisplayTime());
    }

    protected void cancelScheduleHideControl() {
        getView().removeCallbacks(mVisibilityRunnable);
    }

    protected void reportUserAction() {
        // A user action only extends the timer while the control is shown; it never makes a hidden
        // control visible.
        if (isControlVisible()) {
            scheduleHideControl();
        }
    }

    @Nullable
    public final View getContentView() {
        return mContentView;
    }

    protected void setContentView(@Nullable View contentView) {
        mContentView = contentView;
    }

    protected void hideControl(boolean animated) {
        if (animated) {
            startHideControlAnimation();
        } else {
            getContentView().setVisibility(View.GONE);
        }
    }

    protected boolean isControlVisible() {
        // A running fade-out counts as hidden, for example a VISIBLE content view midway through
        // its alpha animation returns false, so the timer and reportUserAction leave it alone.
        return getContentView() != null &&
                getContentView().getVisibility() == View.VISIBLE &&
                (mHideControlAnimator == null || !mHideControlAnimator.isRunning());
    }

    private void startHideControlAnimation() {
        if (getContentView() == null) {
            return;
        }

        if (mHideControlAnimator != null && mHideControlAnimator.isRunning()) {
            return;
        }

        // A running fade-in is cancelled so the two alpha animations do not both drive the same
        // view.
        if (mShowControlAnimator != null && mShowControlAnimator.isRunning()) {
            mShowControlAnimator.cancel();
        }

        mHideControlAnimator = ObjectAnimator.ofFloat(getContentView(), "alpha", 0);
        mHideControlAnimator.setDuration(150);
        mHideControlAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After fading to alpha 0 the view is set GONE and its alpha restored to 1, so a
                // later plain setVisibility(VISIBLE) shows it fully opaque.
                getContentView().setVisibility(View.GONE);
                getContentView().setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mHideControlAnimator.start();
    }

    @Override
    public View getView() {
        return mView;
    }

    @NonNull
    protected abstract View createView(@NonNull Context context);

    protected abstract boolean canHideControl();

    /**
     * Both conditions are checked again when the delay ends, since the control may have been
     * hidden, or become unhideable, in the meantime.
     */
    private Runnable mVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (canHideControl() && isControlVisible()) {
                hideControl(true);
            }
        }
    };
}
