package fr.m6.m6replay.media.player.widget;

import android.media.MediaPlayer;
import android.net.Uri;

/**
 * A view that plays a video with Android's MediaPlayer, as VideoView does, whatever surface it
 * draws on.
 */
public interface M6VideoView {
    void setVideoURI(Uri uri);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void start();

    void pause();

    void stopPlayback();

    void seekTo(int msec);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();
}
