/*
 * Reports the playback position to a session manager, both on ticks and on selected status
 * changes. A tick reports once the position passes the manager's last time code by the storing
 * period. A status change reports only when it differs from the last one recorded, and a seek
 * holds status reporting until it ends. Once cleanup releases the manager, no callback reports
 * anything.
 */
package fr.m6.m6replay.media.reporter.session;

import fr.m6.m6replay.helper.session.SessionManager;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.PlayerState.Status;
import fr.m6.m6replay.media.reporter.AbstractReporter;
import fr.m6.m6replay.provider.ConfigProvider;

import java.util.concurrent.TimeUnit;

public class SessionReporter extends AbstractReporter
{
    private SessionManager mSessionManager;
    private Status mLastReportedStatus;
    private long mDelay;
    private boolean mHasPlayed;

    public SessionReporter(SessionManager sessionManager)
    {
        super(true, true);
        mSessionManager = sessionManager;
    }

    @Override
    public void cleanup()
    {
        super.cleanup();
        if (mSessionManager != null)
        {
            mSessionManager.release();
            mSessionManager = null;

            mLastReportedStatus = null;
            mDelay = 0;
            mHasPlayed = false;
        }
    }

    @Override
    public void onTick(PlayerState state, long position)
    {
        long delay = getDelay();
        // Example: with a 30000 ms delay and a last time code of 60000, the first tick past 90000
        // reports.
        if (mSessionManager != null && mSessionManager.getLastTc() + delay < position)
        {
            report(state, position, delay);
        }
    }

    @Override
    public void onStateChanged(PlayerState state, Status newStatus)
    {
        if (mSessionManager != null)
        {
            switch (newStatus)
            {
                case PLAYING:
                case PAUSED:
                case SEEK_START:
                case COMPLETED:
                    // While the last recorded status is SEEK_START, these statuses are ignored
                    // until SEEK_END replaces it. Repeating the same status reports nothing.
                    if (mLastReportedStatus != newStatus && mLastReportedStatus != Status.SEEK_START)
                    {
                        // A SEEK_START that arrives before any PLAYING report is recorded but not
                        // sent.
                        if (newStatus != Status.SEEK_START || mHasPlayed)
                        {
                            report(state, state.getCurrentPosition(), getDelay());
                        }
                        mLastReportedStatus = newStatus;

                        // Update the playing status if we report that the player is playing
                        if (newStatus == Status.PLAYING)
                        {
                            mHasPlayed = true;
                        }
                    }
                    break;

                case SEEK_END:
                    // Clears the stored time code after a seek, and replaces SEEK_START so status
                    // reporting resumes.
                    mSessionManager.resetLastTc();
                    mLastReportedStatus = newStatus;
                    break;
            }
        }
    }

    private void report(PlayerState state, long currentPosition, long delay)
    {
        if (mSessionManager != null)
        {
            mSessionManager.report(currentPosition, state.getBitrate(), state.getBufferedRange().getDuration(), delay);
        }
    }

    private long getDelay()
    {
        // The config value is floored at 30 seconds and cached, so it is read only once. For
        // example, a setting of 10 gives 30000 ms and a setting of 45 gives 45000 ms.
        if (mDelay == 0)
        {
            mDelay = TimeUnit.SECONDS.toMillis(Math.max(ConfigProvider.getInstance().tryInt("resumePlayTcStoringPeriod"), 30));
        }
        return mDelay;
    }
}
