/*
 * Holds a media paired with a duration; the media is fixed at construction while the duration can
 * be changed later through setDuration.
 */
package fr.m6.m6replay.tv.widget;

import fr.m6.m6replay.model.replay.Media;

public class NextClip {

    private final Media mMedia;
    private long mDuration;

    public NextClip(Media media, long duration) {
        mMedia = media;
        mDuration = duration;
    }

    public final Media getMedia() {
        return mMedia;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
