// Stand-in for Adobe Primetime's player engine (com.adobe.mediacore, not served): only the members
// the app calls.
package com.adobe.mediacore;

import android.net.Uri;
import android.view.View;

public interface MediaPlayer {
    void setListener(Listener listener);

    void load(Uri uri, long position);

    void play();

    void pause();

    void seek(long position);

    boolean isPlaying();

    long getCurrentTime();

    void setVolume(float volume);

    View getView();

    void reset();

    void release();

    interface Listener {
        void onPrepared();

        void onPlaying(boolean playing);

        void onCompleted();

        void onError(String code, String description);
    }
}
