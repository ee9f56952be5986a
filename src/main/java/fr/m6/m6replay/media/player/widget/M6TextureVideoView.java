/*
 * Plays a video Uri with a MediaPlayer that draws onto a Surface built from this view's own
 * SurfaceTexture. A player is created only once both the Uri (from setVideoURI) and the surface
 * (from onSurfaceTextureAvailable) exist, and they may arrive in either order; openVideo always
 * releases any earlier player first. Until the asynchronous prepare finishes, start and seekTo are
 * only recorded in mStartWhenPrepared and mSeekWhenPrepared, and the prepared callback replays
 * them, while queries return defaults. Listeners are kept in fields so that a player created later
 * still gets them.
 */
package fr.m6.m6replay.media.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * M6VideoView drawing on a TextureView, so that it can be moved, scaled and faded like any view.
 */
public class M6TextureVideoView extends TextureView implements M6VideoView, TextureView.SurfaceTextureListener {
    /**
     * Kept so that openVideo can run again when the surface arrives; stopPlayback sets it to null,
     * so a new surface then opens nothing.
     */
    private Uri mUri;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    /**
     * True only from the prepared callback until the next release; every call that needs a
     * prepared player checks it first.
     */
    private boolean mPrepared;
    /**
     * Set by start and cleared by pause and stopPlayback; release leaves it alone, so a start
     * asked for before the surface or the prepare is still honoured later.
     */
    private boolean mStartWhenPrepared;
    /**
     * 0 means no pending seek, so asking for position 0 before the prepare is the same as asking
     * for nothing.
     */
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    public M6TextureVideoView(Context context) {
        super(context);
        // The view listens to its own texture's lifecycle, which is the only place mSurface comes
        // from.
        setSurfaceTextureListener(this);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new Uri drops any seek still pending for the previous video.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        // Releasing first keeps at most one player alive and resets mPrepared, even when the
        // method then returns without opening.
        release();
        if (mUri == null || mSurface == null) {
            // Opened once both the uri and the surface are there
            return;
        }
        mMediaPlayer = new MediaPlayer();
        // The flag is set before the pending seek and start run, so the seekTo and start called
        // from here act on the player at once instead of being recorded again; the outer listener
        // hears of the prepare before both.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // If the surface was destroyed during the prepare, the start waits for
            // onSurfaceTextureAvailable, which starts a prepared player when mStartWhenPrepared is
            // set.
            if (mStartWhenPrepared && mSurface != null) {
                start();
            }
        });
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        // The listener field is read when the error happens, so a listener set after the player
        // was created still hears it; with none, false is returned and MediaPlayer then calls the
        // completion listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) ->
                mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra));
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
        mMediaPlayer.setSurface(mSurface);
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        // Progress belongs to the released player, so it restarts at 0 for the next one.
        mBufferPercentage = 0;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Stored only: the prepared callback reads this field when it fires.
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
        // Completion and info listeners are handed straight to the player, so a live player must
        // be updated here too.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(listener);
        }
    }

    @Override
    public void start() {
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        // isPlaying is checked so that pause is only called on a player that is playing.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void stopPlayback() {
        mStartWhenPrepared = false;
        // Clearing the Uri keeps a later surface from reopening the video.
        mUri = null;
        release();
    }

    @Override
    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
            // The seek is done, so the prepared callback must not repeat it.
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        // -1 until prepared, where getCurrentPosition gives 0.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        // An existing player (preparing or prepared) is moved to the new surface; otherwise
        // openVideo runs and opens only if a Uri is set.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
            if (mPrepared && mStartWhenPrepared) {
                mMediaPlayer.start();
            }
        } else {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is paused and unhooked from the surface but kept, so a new texture can resume
        // it at its position.
        if (mMediaPlayer != null) {
            if (mPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
