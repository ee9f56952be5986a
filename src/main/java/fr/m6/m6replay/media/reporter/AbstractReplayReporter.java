package fr.m6.m6replay.media.reporter;

import android.content.Context;

import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.MediaUnit;

/**
 * Base class to report replay playback unit
 */
public abstract class AbstractReplayReporter extends AbstractReporter {
    private Context mContext;
    private MediaUnit mMediaUnit;
    private boolean mIsResumed;
    private Service mService;
    private boolean mIsReported;
    private long mMinimumPositionToReport;

    /**
     * Class constructor
     *
     * @param context     The context
     * @param mediaUnit   The mediaUnit to report
     * @param service     Service related to the media
     * @param isContinued True if the playback was a resume of a previous playback
     */
    public AbstractReplayReporter(Context context, MediaUnit mediaUnit, Service service, boolean isContinued) {
        this(context, mediaUnit, service, isContinued, 0);
    }

    /**
     * Class constructor
     *
     * @param context                The context
     * @param mediaUnit              The mediaUnit to report
     * @param service                Service related to the media
     * @param isContinued            True if the playback was a resume of a previous playback
     * @param minimumPositionToReport The position of the playback that this report should be emitted from
     */
    public AbstractReplayReporter(Context context, MediaUnit mediaUnit, Service service, boolean isContinued, long minimumPositionToReport) {
        // State changes are subscribed. Ticks are subscribed only when a minimum position is
        // set; with 0, start() and resume() already report at any position.
        super(true, minimumPositionToReport > 0);
        mContext = context;
        mMediaUnit = mediaUnit;
        mIsResumed = isContinued;
        mService = service;
        mMinimumPositionToReport = minimumPositionToReport;
        mIsReported = false;
    }

    @Override
    public void start(PlayerState playerState) {
        // The superclass must store the player state first, because report() reads it.
        super.start(playerState);

        // Report
        report();
    }

    @Override
    public void resume() {
        super.resume();

        // Report
        report();
    }

    @Override
    public void pause() {
        super.pause();

        // Clearing the flag lets the next resume() report again. After a pause, that report is
        // flagged as continued.
        mIsReported = false;
        mIsResumed = true;
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlayerState.Status status) {
        super.onStateChanged(playerState, status);

        // After completion, the next playback reports once more as a fresh, non-continued one.
        if (status == PlayerState.Status.COMPLETED) {
            // Reset report state
            mIsReported = false;
            mIsResumed = false;
        }
    }

    @Override
    public void onTick(PlayerState playerState, long position) {
        super.onTick(playerState, position);

        // Report
        report();
    }

    /**
     * Reports at most once per start/resume cycle, and only once the position reaches the minimum.
     * With a minimum of 30000 and ticks at 29000 then 31000, only the second tick reports.
     */
    private void report() {
        // Requires start() to have set the player state.
        long position = getPlayerState().getCurrentPosition();
        if (!mIsReported && position >= mMinimumPositionToReport) {
            doReport(mContext, mMediaUnit, mService, mIsResumed);
            mIsReported = true;
        }
    }

    /**
     * To override to do your own report implementation
     *
     * @param context     The context
     * @param mediaUnit   The mediaUnit to report
     * @param service     Service related to the media
     * @param isContinued True if the playback was a resume of a previous playback
     */
    protected abstract void doReport(Context context, MediaUnit mediaUnit, Service service, boolean isContinued);
}
