// Stand-in for a class of the Youbora 4 PSDK library (com.npaw.plugin, not served; the rest of the
// library ships in the app's sources): only the members the app calls.
package com.npaw.plugin.streamer;

import android.content.Context;
import android.net.Uri;

import com.npaw.plugin.YouboraMetadata;

/**
 * Reads the playback state of a Primetime player for the Youbora session.
 */
public class YouboraPSDKPlayerProxy extends StreamerProxy {
    private final com.adobe.mediacore.MediaPlayer mPlayer;

    public YouboraPSDKPlayerProxy(com.adobe.mediacore.MediaPlayer player, YouboraMetadata metadata) {
        super(player, metadata);
        mPlayer = player;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getPlayhead() {
        return (int) (mPlayer.getCurrentTime() / 1000);
    }

    @Override
    public void changeResource(Context context, Uri uri, int seek, boolean keepPreviousPlayhead) {
        mPlayer.load(uri, keepPreviousPlayhead ? mPlayer.getCurrentTime() : seek * 1000L);
    }

    @Override
    public void enableErrorListener() {
    }

    @Override
    public void disableErrorListener() {
    }

    @Override
    public void disableOriginalCallbacks() {
    }

    @Override
    public String getType() {
        return "Primetime";
    }
}
