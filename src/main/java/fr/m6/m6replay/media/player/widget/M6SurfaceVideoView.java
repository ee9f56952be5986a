package fr.m6.m6replay.media.player.widget;

import android.content.Context;
import android.widget.VideoView;

/**
 * M6VideoView drawing on a SurfaceView: Android's VideoView.
 */
public class M6SurfaceVideoView extends VideoView implements M6VideoView {
    public M6SurfaceVideoView(Context context) {
        super(context);
    }
}
