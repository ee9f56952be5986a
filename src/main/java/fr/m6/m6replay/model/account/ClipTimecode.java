/*
 * Holds a clip's id, duration and playback position, and turns position and duration into a whole
 * percentage.
 */
package fr.m6.m6replay.model.account;

public class ClipTimecode {
    private long mId;
    private long mDuration;
    private long mTimecode;

    public ClipTimecode() {
    }

    public ClipTimecode(long clipId, long clipDuration) {
        setId(clipId);
        setDuration(clipDuration);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getTimecode() {
        return mTimecode;
    }

    public void setTimecode(long timecode) {
        mTimecode = timecode;
    }

    /**
     * Calculate the playback percentage based on clip duration and timecode
     *
     * @return an integer between 0 and 100
     */
    public int getPlaybackPercentage() {
        // Integer division truncates, then the result is clamped to 0..100; a duration of 0 or
        // less returns 0, which avoids dividing by zero. Example: timecode 45000 of duration
        // 180000 gives 4500000 / 180000 = 25.
        return mDuration > 0 ? (int) Math.max(Math.min(mTimecode * 100 / mDuration, 100), 0) : 0;
    }
}
