// Stand-in for Adobe Primetime's player engine (com.adobe.mediacore, not served). The engine is not
// here: every load is answered with an error, which the app shows as a playback error.
package com.adobe.mediacore;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class DefaultMediaPlayer implements MediaPlayer {
    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;

    private DefaultMediaPlayer(Context context) {
        mView = new FrameLayout(context);
    }

    public static MediaPlayer create(Context context, boolean useHardwareDecoder) {
        return new DefaultMediaPlayer(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void load(Uri uri, long position) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onError("UNAVAILABLE", "Primetime engine not available");
            }
        });
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void seek(long position) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public long getCurrentTime() {
        return 0;
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        reset();
        mListener = null;
    }
}
