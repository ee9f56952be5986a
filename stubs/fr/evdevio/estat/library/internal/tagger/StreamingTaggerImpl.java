/*
 * Stand-in for the audience-measurement SDK's streaming tagger (fr.evdevio.estat.library.internal,
 * absent from the tree): keeps the tagger's values and records each event, with the position the
 * player gives, through EstatAgent; sends nothing.
 */
package fr.evdevio.estat.library.internal.tagger;

import fr.evdevio.estat.library.EstatStreamingTagger;
import fr.evdevio.estat.library.internal.EstatAgent;

import java.util.concurrent.atomic.AtomicInteger;

public class StreamingTaggerImpl implements EstatStreamingTagger {
    private static final AtomicInteger sIds = new AtomicInteger();

    private final int mId = sIds.incrementAndGet();
    private final String mSerial;
    private final String mName;
    private final String mUrl;
    private final int mDuration;
    private final StreamingType mType;
    private final PositionCallback mPositionCallback;
    private final StreamingConfig mConfig;
    private final String[] mNewLevels = new String[12];
    private String mMediaContentId;
    private String mMediaChannel;
    private String mMediaDiffMode;

    public StreamingTaggerImpl(String serial, String name, int unused, String url, int duration, StreamingType type,
                               PositionCallback positionCallback, StreamingConfig config) {
        mSerial = serial;
        mName = name;
        mUrl = url;
        mDuration = duration;
        mType = type;
        mPositionCallback = positionCallback;
        mConfig = config;
    }

    @Override
    public void notifyEvent(StreamingEvent event) {
        int position = mPositionCallback != null ? mPositionCallback.getPosition() : 0;
        EstatAgent.record(String.format("%s serial=%s type=%s name=%s url=%s duration=%d position=%d level1=%s content=%s",
                event, mSerial, mType, mName, mUrl, mDuration, position,
                mConfig != null ? mConfig.getLevel1() : null, mMediaContentId));
    }

    @Override
    public void stop() {
        EstatAgent.record("STOP_TAGGER " + mId);
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override public int getId() { return mId; }
    @Override public String getSerial() { return mSerial; }
    @Override public String getMediaContentId() { return mMediaContentId; }
    @Override public void setMediaContentId(String value) { mMediaContentId = value; }
    @Override public String getMediaChannel() { return mMediaChannel; }
    @Override public void setMediaChannel(String value) { mMediaChannel = value; }
    @Override public String getMediaDiffMode() { return mMediaDiffMode; }
    @Override public void setMediaDiffMode(String value) { mMediaDiffMode = value; }
    @Override public String getNewLevel1() { return mNewLevels[1]; }
    @Override public String getNewLevel2() { return mNewLevels[2]; }
    @Override public String getNewLevel3() { return mNewLevels[3]; }
    @Override public String getNewLevel4() { return mNewLevels[4]; }
    @Override public String getNewLevel5() { return mNewLevels[5]; }
    @Override public String getNewLevel6() { return mNewLevels[6]; }
    @Override public String getNewLevel7() { return mNewLevels[7]; }
    @Override public String getNewLevel8() { return mNewLevels[8]; }
    @Override public String getNewLevel9() { return mNewLevels[9]; }
    @Override public String getNewLevel10() { return mNewLevels[10]; }
    @Override public String getNewLevel11() { return mNewLevels[11]; }
    @Override public void setNewLevel1(String value) { mNewLevels[1] = value; }
    @Override public void setNewLevel2(String value) { mNewLevels[2] = value; }
    @Override public void setNewLevel3(String value) { mNewLevels[3] = value; }
    @Override public void setNewLevel4(String value) { mNewLevels[4] = value; }
    @Override public void setNewLevel5(String value) { mNewLevels[5] = value; }
    @Override public void setNewLevel6(String value) { mNewLevels[6] = value; }
    @Override public void setNewLevel7(String value) { mNewLevels[7] = value; }
    @Override public void setNewLevel8(String value) { mNewLevels[8] = value; }
    @Override public void setNewLevel9(String value) { mNewLevels[9] = value; }
    @Override public void setNewLevel10(String value) { mNewLevels[10] = value; }
    @Override public void setNewLevel11(String value) { mNewLevels[11] = value; }
    @Override public String getNetMeasurement() { return null; }
    @Override public String getCustomData() { return mConfig != null ? mConfig.getCustomData() : null; }
}
