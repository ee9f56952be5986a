/*
 * Holds the two values every ad item shares: its ad type and the playback position of the break it
 * belongs to.
 */
package fr.m6.m6replay.media.ad;

public class AbstractAdItem {

    private AdType mAdType;
    private long mPlaybackPosition;

    public AbstractAdItem(AdType adType, long playbackPosition) {
        mAdType = adType;
        mPlaybackPosition = playbackPosition;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public long getPlaybackPosition() {
        return mPlaybackPosition;
    }

}
