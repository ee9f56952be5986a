/*
 * Drives an M6VideoView and reports its MediaPlayer callbacks as PlayerState statuses. The view
 * takes play, pause and seek commands at any time. mReady and mPlayWhenReady decide whether play
 * and pause report a status at once or leave it to onPrepared. onPrepared also keeps the
 * MediaPlayer it receives for volume changes and hooks seek completion. stop clears the kept
 * MediaPlayer, both flags and the reporting helper, and setResource calls stop before setting the
 * new uri.
 */
package fr.m6.m6replay.media.player.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import fr.m6.m6replay.helper.youbora.M6VideoViewYouboraHelper;
import fr.m6.m6replay.helper.youbora.PlayerMetaData;
import fr.m6.m6replay.media.player.AbstractPlayer;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.player.widget.M6VideoView;

import java.util.Locale;

/**
 * Content player on Android's MediaPlayer through a M6VideoView. Setting a resource prepares it;
 * PREPARED, READY then PLAYING or PAUSED follow once the media player is prepared.
 */
public class VideoViewPlayer extends AbstractPlayer<UriResource> implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private final M6VideoView mVideoView;
    private final Context mContext;
    private M6VideoViewYouboraHelper mYouboraHelper;
    /**
     * This is set only between onPrepared and the next stop; a volume set outside that window is
     * applied from getVolume in onPrepared.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mPlayWhenReady;
    /**
     * True from onPrepared until stop. play and pause report a status only while it is set.
     */
    private boolean mReady;

    public VideoViewPlayer(M6VideoView videoView, Context context) {
        super(context);
        mContext = context.getApplicationContext();
        mVideoView = videoView;
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
    }

    @Override
    public void setResource(UriResource resource) {
        super.setResource(resource);
        stop();

        onStateChanged(PlayerState.Status.PREPARING);
        mVideoView.setVideoURI(resource.getUri());
        // The start position is sent as a seek before preparation, and a position of 0 or less
        // skips it.
        if (resource.getPosition() > 0) {
            mVideoView.seekTo((int) resource.getPosition());
        }

        mYouboraHelper = new M6VideoViewYouboraHelper(mContext, PlayerMetaData.getMediaUnit(resource.getMetadata()),
                PlayerMetaData.getLiveUnit(resource.getMetadata()));
        mYouboraHelper.start(mVideoView);
    }

    @Override
    public void play() {
        requestAudioFocus();
        mPlayWhenReady = true;
        // start is passed to the view even before preparation; in that case the PLAYING status
        // waits for onPrepared.
        mVideoView.start();
        if (mReady) {
            onStateChanged(PlayerState.Status.PLAYING);
        }
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        mVideoView.pause();
        if (mReady) {
            onStateChanged(PlayerState.Status.PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mYouboraHelper != null) {
            mYouboraHelper.stop();
            mYouboraHelper = null;
        }
        mMediaPlayer = null;
        mReady = false;
        mPlayWhenReady = false;
        mVideoView.stopPlayback();
        abandonAudioFocus();
        onStateChanged(PlayerState.Status.STOPPED);
    }

    @Override
    public void seekTo(long position) {
        onStateChanged(PlayerState.Status.SEEK_START);
        // SEEK_END and the PLAYING or PAUSED after it come from the seek complete listener set in
        // onPrepared.
        mVideoView.seekTo((int) position);
    }

    @Override
    public View getView() {
        return (View) mVideoView;
    }

    @Override
    public long getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public PlayerState.TimeRange getBufferedRange() {
        // The buffered end is the duration times the buffer percentage: 600000 ms at 25 % gives
        // 150000 ms. The cast to long comes before the multiplication, so the product is computed
        // in long.
        return PlayerState.TimeRange.create(0, (long) mVideoView.getDuration() * mVideoView.getBufferPercentage() / 100);
    }

    @Override
    public long getBitrate() {
        return -1;
    }

    @Override
    protected String getName() {
        return "native";
    }

    @Override
    protected void updateVolume(float volume) {
        // Before preparation there is no MediaPlayer, and onPrepared applies the current volume
        // then.
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        // This applies a volume set before preparation, which updateVolume skipped while
        // mMediaPlayer was null.
        updateVolume(getVolume());
        // Every seek completion reports SEEK_END, then PLAYING or PAUSED according to the last
        // play or pause request.
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            onStateChanged(PlayerState.Status.SEEK_END);
            onStateChanged(mPlayWhenReady ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
        });
        if (mYouboraHelper != null) {
            mYouboraHelper.onPrepared(mediaPlayer);
        }
        onStateChanged(PlayerState.Status.PREPARED);
        onStateChanged(PlayerState.Status.READY);
        // mReady turns true after PREPARED and READY, just before the first PLAYING or PAUSED.
        mReady = true;
        onStateChanged(mPlayWhenReady ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mYouboraHelper != null) {
            mYouboraHelper.onCompletion(mediaPlayer);
        }
        onStateChanged(PlayerState.Status.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mYouboraHelper != null) {
            mYouboraHelper.onError(mediaPlayer, what, extra);
        }
        setError(PlayerState.Error.create(String.format(Locale.US, "%s.%d", getName(), what),
                String.format(Locale.US, "what=%d extra=%d", what, extra), null));
        onStateChanged(PlayerState.Status.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Only the two buffering info codes are mapped, and returning false leaves every info code
        // unhandled for the view.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            onStateChanged(PlayerState.Status.BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onStateChanged(PlayerState.Status.BUFFERING_END);
            // After buffering, the status returns to PLAYING or PAUSED according to the last
            // request.
            onStateChanged(mPlayWhenReady ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
        }
        return false;
    }
}
