package fr.m6.m6replay;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The device's part for tests and the launcher (robolectric.properties): an AudioTrack that plays
 * what it is given at the pace of the clock, from a buffer that holds what is written and not played
 * yet (Robolectric's own counts every frame written as played at once). A pause holds the playback
 * head; a stop lets the buffer play out; a flush drops it.
 */
@Implements(AudioTrack.class)
public class ShadowPacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack mTrack;
    private long mWrittenFrames;
    private double mPlayedFrames;
    private boolean mPlaying;
    /** The clock's time (ms) up to which the frames played are counted. */
    private long mCountedAt;

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        count();
        return (int) mPlayedFrames;
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        count();
        mPlaying = true;
    }

    @Implementation
    protected void native_pause() {
        count();
        mPlaying = false;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        mWrittenFrames = 0;
        mPlayedFrames = 0;
    }

    @Override
    @Implementation
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        return write(sizeInBytes);
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer audioData, int positionInBytes, int sizeInBytes, int format, boolean blocking) {
        return write(sizeInBytes);
    }

    /** Takes as many whole frames as the buffer has room for; returns their size in bytes. */
    private int write(int sizeInBytes) {
        count();
        int frameSize = mTrack.getChannelCount() * (mTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1
                : mTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
        long room = native_get_buffer_size_frames() - (mWrittenFrames - (long) mPlayedFrames);
        long frames = Math.max(0, Math.min(sizeInBytes / frameSize, room));
        mWrittenFrames += frames;
        return (int) frames * frameSize;
    }

    /** Plays, up to what was written, the frames that the clock's time since the last count holds. */
    private void count() {
        long now = SystemClock.uptimeMillis();
        if (mPlaying) {
            mPlayedFrames = Math.min(mWrittenFrames, mPlayedFrames + (now - mCountedAt) * mTrack.getSampleRate() / 1000.0);
        }
        mCountedAt = now;
    }
}
