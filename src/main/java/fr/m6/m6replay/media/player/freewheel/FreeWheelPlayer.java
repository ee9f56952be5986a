/*
 * Plays one FreeWheel ad slot through the common player interface. setResource first cleans up any
 * previous slot, then takes the ad context and slot from the resource, registers a single
 * EventListener for slot and ad events, attaches the frame layout as the ad display surface, and
 * starts preloading. Events from the SDK come back through EventListener.run, which moves the
 * prepared flag, the playing flag, the reported PlayerState status and the current ad index that
 * AdListeners receive. When the slot is prepared, the content video state on the ad context is set
 * to paused or completed; when a non-postroll slot ends, it is set back to playing.
 */
package fr.m6.m6replay.media.player.freewheel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.media.player.AbstractPlayer;
import fr.m6.m6replay.media.player.PlayerState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class FreeWheelPlayer extends AbstractPlayer<FreeWheelSlotResource>
        implements FreeWheelControlPlugin, FreeWheelStatePlugin {

    private ISlot mSlot;
    private IAdContext mAdContext;
    private IConstants mConstants;
    private FrameLayout mFrameLayout;
    private EventListener mEventListener;
    /**
     * Guards registration so the listener is added at most once and removed only after it was
     * added.
     */
    private boolean mEventListenersAdded;
    private boolean mIsPlaying;
    private boolean mIsPrepared;
    private IAdInstance mCurrentAdInstance;
    /**
     * Position of the current ad in the slot's ad list, or -1 when no ad has been seen since the
     * last cleanup.
     */
    private int mCurrentAdInstanceIndex;
    /**
     * A copy-on-write list, so a listener can add or remove listeners while being notified without
     * a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<FreeWheelStatePlugin.AdListener> mAdListeners;

    public FreeWheelPlayer(Context context) {
        super(context);
        mFrameLayout = new FrameLayout(context);
        mAdListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void setResource(FreeWheelSlotResource resource) {
        super.setResource(resource);

        // At this point the fields still hold the previous slot and context, so cleanup stops that
        // slot and unregisters from its context before they are replaced.
        cleanup();

        // Initialize attributes
        mAdContext = resource.getAdContext();
        mConstants = mAdContext.getConstants();
        mSlot = resource.getSlot();

        // Register events
        mEventListener = new EventListener();
        addEventListeners();

        // Ads render into this frame layout, which getView hands to the UI.
        mAdContext.registerVideoDisplayBase(mFrameLayout);

        // Applies the current player volume to the new ad context.
        updateVolume(getVolume());

        if (mSlot != null) {
            DebugLog.v("FREEWHEEL_PLAYER", "ads = [" + mSlot.getAdInstances() + "]");
            DebugLog.v("FREEWHEEL_PLAYER", "slot total duration : [" + mSlot.getTotalDuration() + "] embedded ads duration = [" + mSlot
                    .getEmbeddedAdsDuration() + "]");
        }

        // cleanup has just cleared mIsPrepared, so this goes through mSlot.preload and waits for
        // the slot-preloaded event.
        prepare();
    }

    /**
     * Clean the player. Call the stop(), remove the event listeners etc...
     */
    private void cleanup() {
        // Stop the FreeWheel advertising slot
        stop();

        // Remove events
        removeEventListeners();

        // Listeners are removed before the context and constants are nulled, because
        // removeEventListeners needs both of them.
        mSlot = null;

        /* and release the objects */
        mAdContext = null;
        mConstants = null;
        mSlot = null;
        mEventListener = null;
        mIsPlaying = false;
        mIsPrepared = false;

        mCurrentAdInstance = null;
        mCurrentAdInstanceIndex = -1;
    }

    private void prepare() {
        onStateChanged(PlayerState.Status.PREPARING);

        // Preload
        preload();
    }

    /**
     * This method is called when player is prepared.
     */
    private void onPrepared() {
        // The video state is set only on the first call, but the status sequence below is sent on
        // every call.
        if (!mIsPrepared) {
            mIsPrepared = true;

            // Postrolls mark the content as completed, midrolls mark it as paused
            if (mAdContext != null && mConstants != null && mSlot != null) {
                if (mSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.POSTROLL) {
                    mAdContext.setVideoState(IConstants.VideoState.COMPLETED);
                } else if (mSlot.getSlotTimePositionClass() == IConstants.TimePositionClass.MIDROLL) {
                    mAdContext.setVideoState(IConstants.VideoState.PAUSED);
                }
            }
        }

        onStateChanged(PlayerState.Status.PREPARED);
        onStateChanged(PlayerState.Status.READY);
        // Ends on PLAYING only if play() or a start event has already set the flag, so a slot
        // prepared before play() reports PAUSED.
        onStateChanged(isPlaying() ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);

        if (mSlot != null) {
            DebugLog.v("FREEWHEEL_PLAYER", "slot total duration : [" + mSlot.getTotalDuration() + "] embedded ads duration = [" + mSlot
                    .getEmbeddedAdsDuration() + "]");
        }
    }

    private void preload() {
        if (!mIsPrepared) {
            if (mSlot != null) {
                DebugLog.i("FREEWHEEL_PLAYER", "preload() called");
                mSlot.preload();
            }
        } else {
            // When the slot is already prepared, this repeats the preloaded path directly and
            // re-emits the ready states without calling the SDK.
            mEventListener.onSlotPreloaded();
        }
    }

    @Override
    public void play() {
        if (mSlot != null) {
            DebugLog.i("FREEWHEEL_PLAYER", "play() called");
            // The flag is set before the SDK call, so any status derived from it during the call
            // already reflects the request.
            setPlaying(true);
            mSlot.play();
        }
    }

    @Override
    public void pause() {
        if (mSlot != null) {
            DebugLog.i("FREEWHEEL_PLAYER", "pause() called");
            setPlaying(false);
            mSlot.pause();
        }
    }

    @Override
    public void stop() {
        // Does nothing without a slot, which is why cleanup can call it on a player that has never
        // been set up.
        if (mSlot != null) {
            DebugLog.i("FREEWHEEL_PLAYER", "stop() called");
            setPlaying(false);
            mSlot.stop();
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Cleanup player
        cleanup();
    }

    @Override
    public void release() {
        super.release();

        // Null out members
        mFrameLayout = null;
    }

    @Override
    public void seekTo(long position) {
        throw new UnsupportedOperationException(getName() + " player cannot seek");
    }

    @Override
    public long getCurrentPosition() {
        // The playhead is treated as seconds and truncated to milliseconds. For example, 12.3456
        // becomes 12345, and the value is 0 when there is no slot.
        double offset = mSlot != null ? mSlot.getPlayheadTime() : 0;
        return (long) (offset * 1000);
    }

    @Override
    public long getBitrate() {
        // -1 means the bitrate is not known.
        return -1;
    }

    @Override
    public PlayerState.TimeRange getBufferedRange() {
        // Ad playback reports no buffered range.
        return PlayerState.TimeRange.create(0, 0);
    }

    @Override
    public View getView() {
        return mFrameLayout;
    }

    @Override
    protected void updateVolume(float volume) {
        // Before setResource or after cleanup there is no context, so the volume is only applied
        // later by setResource.
        if (mAdContext != null) {
            mAdContext.setAdVolume(volume);
        }
    }

    @Override
    public int getCurrentAdIndex() {
        return mCurrentAdInstanceIndex;
    }

    @Override
    public int getAdsCount() {
        // Returns 0 when there is no slot or the slot has no ad list.
        return mSlot == null || mSlot.getAdInstances() == null ? 0 : mSlot.getAdInstances().size();
    }

    @Override
    public void addAdListener(FreeWheelStatePlugin.AdListener adListener) {
        // Duplicate listeners are ignored.
        if (!mAdListeners.contains(adListener)) {
            mAdListeners.add(adListener);
        }
    }

    @Override
    public void removeAdListener(FreeWheelStatePlugin.AdListener adListener) {
        mAdListeners.remove(adListener);
    }

    private void notifyOnAdStarted(int adIndex) {
        for (FreeWheelStatePlugin.AdListener listener : mAdListeners) {
            listener.onAdStarted(adIndex);
        }
    }

    @Override
    protected String getName() {
        return "freewheel";
    }

    /**
     * Advances only when the index is inside the list. For example, after the last of 3 ads (index
     * 2), forceAdInstance(3) leaves the current ad unchanged.
     */
    private void forceAdInstance(int adIndex) {
        if (mSlot != null) {
            List<IAdInstance> adInstanceList = mSlot.getAdInstances();
            if (adInstanceList != null && adInstanceList.size() > adIndex) {
                setCurrentAdInstance(adInstanceList.get(adIndex));
            }
        }
    }

    private void setCurrentAdInstance(IAdInstance adInstance) {
        // Listeners are notified only when the ad changes, so the loaded, impression and started
        // events for the same ad produce a single onAdStarted. Because indexOf returns -1 for an
        // instance that is not in the slot's list, that index can be -1.
        if (mCurrentAdInstance != adInstance && mSlot != null) {
            mCurrentAdInstance = adInstance;
            mCurrentAdInstanceIndex = mSlot.getAdInstances().indexOf(adInstance);

            notifyOnAdStarted(mCurrentAdInstanceIndex);
        }
    }

    private void setPlaying(boolean isPlaying) {
        if (mIsPlaying != isPlaying) {
            mIsPlaying = isPlaying;
        }
    }

    private boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Add player event listeners.
     */
    private void addEventListeners() {
        // Every event type below goes to the same listener, which dispatches on the event type in
        // run.
        if (!mEventListenersAdded && mAdContext != null && mConstants != null) {
            mAdContext.addEventListener(mConstants.EVENT_SLOT_PRELOADED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_SLOT_STARTED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_SLOT_ENDED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_SLOT_IMPRESSION(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_LOADED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_STARTED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_STOPPED(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_COMPLETE(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_BUFFERING_START(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_BUFFERING_END(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_RESUME(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_PAUSE(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_CLICK(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_IMPRESSION(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_IMPRESSION_END(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_AD_MEASUREMENT(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_REQUEST_CONTENT_VIDEO_PAUSE(), mEventListener);
            mAdContext.addEventListener(mConstants.EVENT_REQUEST_CONTENT_VIDEO_RESUME(), mEventListener);

            mEventListenersAdded = true;
        }
    }

    /**
     * Remove player event listeners.
     */
    private void removeEventListeners() {
        if (mEventListenersAdded && mAdContext != null && mConstants != null) {
            mAdContext.removeEventListener(mConstants.EVENT_SLOT_PRELOADED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_SLOT_STARTED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_SLOT_ENDED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_SLOT_IMPRESSION(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_LOADED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_STARTED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_STOPPED(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_COMPLETE(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_BUFFERING_START(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_BUFFERING_END(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_RESUME(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_PAUSE(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_CLICK(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_IMPRESSION(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_IMPRESSION_END(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_AD_MEASUREMENT(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_REQUEST_CONTENT_VIDEO_PAUSE(), mEventListener);
            mAdContext.removeEventListener(mConstants.EVENT_REQUEST_CONTENT_VIDEO_RESUME(), mEventListener);

            mEventListenersAdded = false;
        }
    }

    /**
     * Video event listener.
     */
    private class EventListener implements IEventListener {
        private IAdInstance getAdInstance(IEvent event) {
            // Reads the ad instance from the event data under the SDK's ad-instance key. Returns
            // null once cleanup has cleared mConstants.
            return mConstants != null ? (IAdInstance) event.getData().get(mConstants.INFO_KEY_ADINSTANCE()) : null;
        }

        @Override
        public void run(IEvent event) {
            String type = event.getType();
            IAdInstance adInstance = getAdInstance(event);

            DebugLog.d("FREEWHEEL_PLAYER", "event = [" + type + "] ad = [" + adInstance + "]" + (adInstance != null ? (" adDuration = [" +
                    adInstance.getDuration() + "]") : ""));

            // Ignore events received after the player has been cleaned up
            if (mConstants == null) {
                // Only events whose type matches below are acted on; the others registered, such
                // as slot impression or the content pause and resume requests, are only logged.
                return;
            }

            if (mConstants.EVENT_SLOT_PRELOADED().equals(type)) {
                onSlotPreloaded();
            } else if (mConstants.EVENT_SLOT_STARTED().equals(type)) {
                onSlotStarted();
            } else if (mConstants.EVENT_SLOT_ENDED().equals(type)) {
                onSlotEnded();
            } else if (mConstants.EVENT_AD_LOADED().equals(type)) {
                onAdLoaded(adInstance);
            } else if (mConstants.EVENT_AD_STARTED().equals(type)) {
                onAdStarted(adInstance);
            } else if (mConstants.EVENT_AD_STOPPED().equals(type)) {
                onAdStopped(adInstance);
            } else if (mConstants.EVENT_AD_COMPLETE().equals(type)) {
                onAdComplete(adInstance);
            } else if (mConstants.EVENT_AD_BUFFERING_START().equals(type)) {
                onAdBufferingStarted(adInstance);
            } else if (mConstants.EVENT_AD_BUFFERING_END().equals(type)) {
                onAdBufferingEnded(adInstance);
            } else if (mConstants.EVENT_AD_RESUME().equals(type)) {
                onAdResume(adInstance);
            } else if (mConstants.EVENT_AD_PAUSE().equals(type)) {
                onAdPause(adInstance);
            } else if (mConstants.EVENT_AD_CLICK().equals(type)) {
                onAdClick(adInstance);
            } else if (mConstants.EVENT_AD_IMPRESSION().equals(type)) {
                onAdImpression(adInstance);
            } else if (mConstants.EVENT_AD_IMPRESSION_END().equals(type)) {
                onAdImpressionEnd(adInstance);
            }
        }

        private void onSlotPreloaded() {
            if (mSlot != null) {
                DebugLog.v("FREEWHEEL_PLAYER", "slot total duration : [" + mSlot.getTotalDuration() + "] embedded ads duration = [" +
                        mSlot.getEmbeddedAdsDuration() + "]");
            }

            // mark as prepared
            onPrepared();
        }

        private void onSlotStarted() {
            // Marks the first ad as current when the slot starts, even if no ad event has arrived
            // yet.
            forceAdInstance(0);

            setPlaying(true);

            // Before preparation, PLAYING is left for onPrepared to report, so the status order
            // stays PREPARED, READY, then PLAYING.
            if (mIsPrepared) {
                onStateChanged(PlayerState.Status.PLAYING);
            }
        }

        private void onSlotEnded() {
            setPlaying(false);

            // Unless this was a postroll, resume the content
            if (mAdContext != null && mSlot != null && mSlot.getSlotTimePositionClass() != IConstants.TimePositionClass.POSTROLL) {
                mAdContext.setVideoState(IConstants.VideoState.PLAYING);
            }

            onStateChanged(PlayerState.Status.COMPLETED);
        }

        private void onAdLoaded(IAdInstance adInstance) {
            setCurrentAdInstance(adInstance);
        }

        private void onAdStarted(IAdInstance adInstance) {
            setCurrentAdInstance(adInstance);

            setPlaying(true);
            onStateChanged(PlayerState.Status.PLAYING);
        }

        private void onAdStopped(IAdInstance adInstance) {
        }

        private void onAdComplete(IAdInstance adInstance) {
            // Moves to the next ad without waiting for its start event. From -1 this selects the
            // first ad.
            forceAdInstance(mCurrentAdInstanceIndex + 1);
        }

        private void onAdBufferingStarted(IAdInstance adInstance) {
            onStateChanged(PlayerState.Status.BUFFERING_START);
        }

        private void onAdBufferingEnded(IAdInstance adInstance) {
            onStateChanged(PlayerState.Status.BUFFERING_END);
            // Restores PLAYING or PAUSED after buffering, based on the last known playing flag.
            onStateChanged(isPlaying() ? PlayerState.Status.PLAYING : PlayerState.Status.PAUSED);
        }

        private void onAdResume(IAdInstance adInstance) {
            setPlaying(true);
            onStateChanged(PlayerState.Status.PLAYING);
        }

        private void onAdPause(IAdInstance adInstance) {
            setPlaying(false);
            onStateChanged(PlayerState.Status.PAUSED);
        }

        private void onAdClick(IAdInstance adInstance) {
        }

        private void onAdImpressionEnd(IAdInstance adInstance) {
        }

        private void onAdImpression(IAdInstance adInstance) {
            setCurrentAdInstance(adInstance);

            // An impression can arrive before the preloaded event, in which case it marks the
            // player as prepared.
            if (!mIsPrepared) {
                onPrepared();
            }
        }
    }
}
