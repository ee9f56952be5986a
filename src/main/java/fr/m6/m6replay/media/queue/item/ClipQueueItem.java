/*
 * Plays the clip through the base class and turns player ticks into mid-roll ad breaks. The sorted
 * break positions are consumed by onTick, which asks the AdHandler for the last one passed; the
 * answer pauses the content, detaches the ClipControl and plays the returned items one by one,
 * each starting the next when it completes. When none are left the control is reattached and the
 * content plays again. While a break item is current, pause and resume go to it, and cleanUp
 * disposes the pending request and the current item. Reporters are the base ones, the replay
 * reporters and, for an authenticated user with a media session, a SessionReporter.
 */
package fr.m6.m6replay.media.queue.item;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.feature.authentication.AuthenticationInfo;
import fr.m6.m6replay.feature.authentication.AuthenticatedUserInfo;
import fr.m6.m6replay.feature.heartbeat.SessionAuthenticationProvider;
import fr.m6.m6replay.helper.session.MediaSession;
import fr.m6.m6replay.helper.session.MediaSessionManager;
import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.AdLimiter;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.ad.AdHandler;
import fr.m6.m6replay.media.control.ClipControl;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.reporter.ReplayReporterCreator;
import fr.m6.m6replay.media.reporter.ReplayReporterLocator;
import fr.m6.m6replay.media.reporter.Reporter;
import fr.m6.m6replay.media.reporter.session.SessionReporter;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.NextMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * The content of a media: plays the clip under the ClipControl, reports it (replay reporters and
 * the resume-position session), and plays the mid-roll ad breaks when the playback reaches them.
 */
public class ClipQueueItem extends AbstractClipQueueItem implements PlayerState.OnTickListener {
    /**
     * Handed to the ClipControl along with the media unit.
     */
    private final NextMedia mNextMedia;
    private final MediaSession mMediaSession;
    /**
     * When it refuses an ad now, breaks are requested in fill-only mode.
     */
    private final AdLimiter mAdLimiter;
    /**
     * Break positions (ms) not reached yet, in order.
     */
    private final LinkedList<Long> mMidRollPositions = new LinkedList<>();
    /**
     * Items of the break being played, in the order received; playNextMidRollItem takes them from
     * the front.
     */
    private final LinkedList<QueueItem> mMidRollItems = new LinkedList<>();
    /**
     * Non-null while a break item plays: it keeps onTick from requesting a second break and routes
     * pause and resume to the ad.
     */
    private QueueItem mCurrentMidRollItem;
    /**
     * Only the latest request is kept; cleanUp disposes it.
     */
    private Disposable mMidRollDisposable;
    /**
     * Must be set before the control is attached to have any effect.
     */
    private boolean mShowPlaybackResumed;

    public ClipQueueItem(SplashDescriptor splashDescriptor, MediaUnit mediaUnit, NextMedia nextMedia,
                         MediaSession mediaSession, AdLimiter adLimiter, List<Long> midRollPositions) {
        super(splashDescriptor, mediaUnit);
        mNextMedia = nextMedia;
        mMediaSession = mediaSession;
        mAdLimiter = adLimiter;
        // A null list means no breaks. Sorting lets onTick stop at the first future position:
        // [600000, 120000] becomes [120000, 600000].
        if (midRollPositions != null) {
            mMidRollPositions.addAll(midRollPositions);
            Collections.sort(mMidRollPositions);
        }
    }

    /**
     * Whether the resume-position session is reported for content items (authenticated users only).
     */
    public static boolean shouldReportSession() {
        return true;
    }

    public void setShowPlaybackResumed(boolean showPlaybackResumed) {
        mShowPlaybackResumed = showPlaybackResumed;
    }

    @Override
    public void start() {
        super.start();
        // Ticks are what trigger the breaks.
        getPlayer().addOnTickListener(this);
    }

    @Override
    public void cleanUp() {
        // Disposing first keeps a late ad answer from pausing a player being cleaned up.
        if (mMidRollDisposable != null) {
            mMidRollDisposable.dispose();
            mMidRollDisposable = null;
        }
        if (mCurrentMidRollItem != null) {
            mCurrentMidRollItem.cleanUp();
            mCurrentMidRollItem = null;
        }
        mMidRollItems.clear();
        if (getPlayer() != null) {
            getPlayer().removeOnTickListener(this);
        }
        super.cleanUp();
    }

    private ClipControl getClipControl() {
        return getController().getControl(ControlLocator.getControlClass(ClipControl.class));
    }

    @Override
    protected void attachControl() {
        ClipControl control = getClipControl();
        if (control != null) {
            control.attach(this);
            control.attachPlayer(getPlayer());
            control.setMediaUnit(getMediaUnit(), mNextMedia);
            getController().showControl(ControlLocator.getControlClass(ClipControl.class));
            if (mShowPlaybackResumed) {
                // Told once, when the resumed playback first shows
                mShowPlaybackResumed = false;
                control.showMessage(R.string.player_playbackResume_message);
            }
        }
    }

    @Override
    protected void detachControl() {
        ClipControl control = getClipControl();
        if (control != null) {
            control.detach();
        }
    }

    @Override
    public long onCompleteDelayInMs() {
        ClipControl control = getClipControl();
        // Without a control there is no delay.
        return control != null ? control.onCompleteDelayInMs() : 0;
    }

    @Override
    protected List<Reporter> createReporters() {
        List<Reporter> reporters = super.createReporters();
        // The base class may return null, so a list is made to add to.
        if (reporters == null) {
            reporters = new ArrayList<>();
        }

        ReplayReporterCreator replayReporterCreator = ReplayReporterLocator.getInstance();
        if (replayReporterCreator != null) {
            // A start from a saved position continues an earlier playback
            reporters.addAll(replayReporterCreator.create(getContext(), getMediaUnit(), getService(), getSeekPosition() > 0));
        }

        AuthenticationInfo authenticationInfo = SessionAuthenticationProvider.getAuthenticationInfo();
        // instanceof also rejects a null authentication.
        if (mMediaSession != null && authenticationInfo instanceof AuthenticatedUserInfo) {
            reporters.add(new SessionReporter(MediaSessionManager.createAndStart(mMediaSession,
                    (AuthenticatedUserInfo) authenticationInfo, getMediaUnit())));
        }
        return reporters;
    }

    @Override
    public void onTick(PlayerState playerState, long position) {
        // Example: with positions [120000, 600000] and a seek to 700000, both are removed and only
        // 600000 is requested. Positions reached while a break item plays are removed too, so no
        // break starts for them.
        Long breakPosition = null;
        // Breaks passed over (by a seek) are dropped; the last one reached is played
        while (!mMidRollPositions.isEmpty() && mMidRollPositions.getFirst() <= position) {
            breakPosition = mMidRollPositions.removeFirst();
        }
        if (breakPosition != null && mCurrentMidRollItem == null) {
            requestMidRoll(breakPosition);
        }
    }

    private void requestMidRoll(final long breakPosition) {
        final AdHandler adHandler = getAdHandler();
        if (adHandler == null) {
            return;
        }
        // fill-only is false when there is no limiter.
        boolean fillOnly = mAdLimiter != null && !mAdLimiter.canShowNow(getContext());
        // toList waits for all the break's items before acting; an error is only logged and the
        // content keeps playing.
        mMidRollDisposable = adHandler.getItems(breakPosition, fillOnly).toList().subscribe(items -> {
            // An empty answer leaves the content playing as if there were no break.
            if (!items.isEmpty()) {
                adHandler.reportTunnelStart(breakPosition);
                mMidRollItems.addAll(items);
                // The content is paused and its control detached before the first ad starts.
                getPlayer().pause();
                detachControl();
                playNextMidRollItem();
            }
        }, DebugLog::printStackTrace);
    }

    private void playNextMidRollItem() {
        // poll returns null once the list is empty, which ends the break.
        mCurrentMidRollItem = mMidRollItems.poll();
        if (mCurrentMidRollItem != null) {
            mCurrentMidRollItem.setQueue(getQueue());
            mCurrentMidRollItem.addListener(new QueueItemListener() {
                @Override
                public void onStart(QueueItem item) {
                }

                @Override
                public void onPause(QueueItem item) {
                }

                @Override
                public void onResume(QueueItem item) {
                }

                @Override
                public void onCompleted(QueueItem item) {
                    // The identity check ignores completions from an item that is no longer
                    // current.
                    if (item == mCurrentMidRollItem) {
                        item.cleanUp();
                        playNextMidRollItem();
                    }
                }
            });
            mCurrentMidRollItem.start();
        } else {
            // Back to the content
            attachControl();
            showPlayer();
            getPlayer().play();
        }
    }

    @Override
    public void pause() {
        // During a break the content is already paused, so only the ad is paused and resumed.
        if (mCurrentMidRollItem != null) {
            mCurrentMidRollItem.pause();
        } else {
            super.pause();
        }
    }

    @Override
    public void resume() {
        if (mCurrentMidRollItem != null) {
            mCurrentMidRollItem.resume();
        } else {
            super.resume();
        }
    }
}
