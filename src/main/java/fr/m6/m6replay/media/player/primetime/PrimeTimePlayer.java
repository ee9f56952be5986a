/*
 * Drives a mediacore MediaPlayer and turns its listener callbacks into PlayerState statuses. A
 * play request made before onPrepared is kept in mPlayWhenReady and applied once the engine
 * reports it is prepared. setResource first calls stop, which clears both flags and the reporting
 * helper, and then loads the uri at the resource position. The engine given to the constructor is
 * reset between resources and freed only by release.
 */
package fr.m6.m6replay.media.player.primetime;

import android.content.Context;
import android.view.View;

import com.adobe.mediacore.MediaPlayer;

import fr.m6.m6replay.helper.youbora.PlayerMetaData;
import fr.m6.m6replay.helper.youbora.PrimeTimeYouboraHelper;
import fr.m6.m6replay.media.player.AbstractPlayer;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.UriResource;

import java.util.Locale;

/**
 * Content player on Adobe Primetime. Setting a resource loads it; PREPARED, READY then PLAYING or
 * PAUSED follow once the engine is prepared.
 */
public class PrimeTimePlayer extends AbstractPlayer<UriResource> implements MediaPlayer.Listener {
    private final Context mContext;
    private final MediaPlayer mMediaPlayer;
    private PrimeTimeYouboraHelper mYouboraHelper;
    /**
     * play and pause set this flag, and onPrepared reads it to choose between starting playback
     * and reporting PAUSED.
     */
    private boolean mPlayWhenReady;
    private boolean mPrepared;

    public PrimeTimePlayer(Context context, MediaPlayer mediaPlayer) {
        super(context);
        mContext = context.getApplicationContext();
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setListener(this);
    }

    @Override
    public void setResource(UriResource resource) {
        super.setResource(resource);
        stop();

        // The STOPPED status from the stop call above comes first, then PREPARING, and then the
        // load.
        onStateChanged(PlayerState.Status.PREPARING);
        mMediaPlayer.load(resource.getUri(), resource.getPosition());

        mYouboraHelper = new PrimeTimeYouboraHelper(mContext, PlayerMetaData.getMediaUnit(resource.getMetadata()),
                PlayerMetaData.getLiveUnit(resource.getMetadata()));
        mYouboraHelper.start(mMediaPlayer);
    }

    @Override
    public void play() {
        requestAudioFocus();
        mPlayWhenReady = true;
        // Before onPrepared the engine is not told to play; onPrepared starts it instead.
        if (mPrepared) {
            mMediaPlayer.play();
        }
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        if (mPrepared) {
            mMediaPlayer.pause();
            // PAUSED is reported here directly, while PLAYING waits for onPlaying.
            onStateChanged(PlayerState.Status.PAUSED);
        }
    }

    @Override
    public void stop() {
        if (mYouboraHelper != null) {
            mYouboraHelper.stop();
            mYouboraHelper = null;
        }
        mPrepared = false;
        mPlayWhenReady = false;
        // The engine is reset, not released, so the next setResource loads into the same instance.
        mMediaPlayer.reset();
        abandonAudioFocus();
        onStateChanged(PlayerState.Status.STOPPED);
    }

    @Override
    public void release() {
        super.release();
        mMediaPlayer.release();
    }

    @Override
    public void seekTo(long position) {
        // All three statuses are emitted around the seek call itself. SEEK_END does not wait for
        // any engine callback, and the PLAYING or PAUSED that follows reads isPlaying at that
        // moment.
        onStateChanged(PlayerState.Status.SEEK_START);
        mMediaPlayer.seek(position);
        onStateChanged(PlayerState.Status.SEEK_END);
        onStateChanged(mMediaPlayer.isPlaying() ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
    }

    @Override
    public View getView() {
        return mMediaPlayer.getView();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentTime();
    }

    @Override
    public PlayerState.TimeRange getBufferedRange() {
        // The range is always empty, from 0 to 0.
        return PlayerState.TimeRange.create(0, 0);
    }

    @Override
    public long getBitrate() {
        return -1;
    }

    @Override
    protected String getName() {
        return "primetime";
    }

    @Override
    protected void updateVolume(float volume) {
        mMediaPlayer.setVolume(volume);
    }

    @Override
    public void onPrepared() {
        mPrepared = true;
        onStateChanged(PlayerState.Status.PREPARED);
        onStateChanged(PlayerState.Status.READY);
        // When play was requested before preparation, PLAYING is left to onPlaying; otherwise
        // PAUSED is reported at once.
        if (mPlayWhenReady) {
            mMediaPlayer.play();
        } else {
            onStateChanged(PlayerState.Status.PAUSED);
        }
    }

    @Override
    public void onPlaying(boolean playing) {
        onStateChanged(playing ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
    }

    @Override
    public void onCompleted() {
        onStateChanged(PlayerState.Status.COMPLETED);
    }

    @Override
    public void onError(String code, String description) {
        // The code takes the form "primetime.<engine code>" and is formatted with Locale.US.
        setError(PlayerState.Error.create(String.format(Locale.US, "%s.%s", getName(), code), description, null));
        onStateChanged(PlayerState.Status.ERROR);
    }
}
