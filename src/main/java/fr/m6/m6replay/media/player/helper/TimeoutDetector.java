package fr.m6.m6replay.media.player.helper;

import android.os.Handler;
import android.os.Looper;

import fr.m6.m6replay.media.player.PlayerState;

/**
 * Calls back when a player stays preparing, buffering or seeking longer than a timeout.
 */
public class TimeoutDetector implements PlayerState.OnStateChangedListener {
    private final PlayerState mPlayer;
    private final Runnable mOnTimeout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeout;

    public TimeoutDetector(PlayerState player, Runnable onTimeout) {
        mPlayer = player;
        mOnTimeout = onTimeout;
    }

    /**
     * @param timeout timeout in ms, 0 (or less) to turn detection off
     */
    public void setTimeout(long timeout) {
        mTimeout = timeout;
        mHandler.removeCallbacks(mOnTimeout);
        if (timeout > 0) {
            // Added again each time: the player drops its listeners on reset()
            mPlayer.addOnStateChangedListener(this);
            onStateChanged(mPlayer, mPlayer.getStatus());
        } else {
            mPlayer.removeOnStateChangedListener(this);
        }
    }

    @Override
    public void onStateChanged(PlayerState player, PlayerState.Status status) {
        mHandler.removeCallbacks(mOnTimeout);
        if (mTimeout > 0 && (status == PlayerState.Status.PREPARING
                || status == PlayerState.Status.BUFFERING_START
                || status == PlayerState.Status.SEEK_START)) {
            mHandler.postDelayed(mOnTimeout, mTimeout);
        }
    }

    @Override
    public void onVolumeChanged(PlayerState player, float volume) {
    }
}
