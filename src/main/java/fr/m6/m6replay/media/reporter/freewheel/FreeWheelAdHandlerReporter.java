/*
 * Forwards player status changes to a FreeWheel ad context. Each new status goes to the base class
 * first, then the matching video state is set on the ad context given at construction. Only four
 * statuses are forwarded; any other status falls through the switch and leaves the ad context
 * untouched.
 */
package fr.m6.m6replay.media.reporter.freewheel;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.reporter.AbstractReporter;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;

public class FreeWheelAdHandlerReporter extends AbstractReporter
{
    private IAdContext mAdContext;


    public FreeWheelAdHandlerReporter(IAdContext adContext)
    {
        super(true, false);
        mAdContext = adContext;
    }

    @Override
    public void onStateChanged(PlayerState state, PlayerState.Status newStatus)
    {
        super.onStateChanged(state, newStatus);

        // PLAYING, PAUSED, STOPPED and COMPLETED map one to one onto the ad context's video
        // states, and there is no default branch.
        switch (newStatus)
        {
            case PLAYING:
                DebugLog.v("FREEWHEEL_PLAYER", "FreeWheelReporter setVideoState VIDEO_STATE_PLAYING");
                mAdContext.setVideoState(IConstants.VideoState.PLAYING);
                break;

            case PAUSED:
                DebugLog.v("FREEWHEEL_PLAYER", "FreeWheelReporter setVideoState VIDEO_STATE_PAUSED");
                mAdContext.setVideoState(IConstants.VideoState.PAUSED);
                break;

            case STOPPED:
                DebugLog.v("FREEWHEEL_PLAYER", "FreeWheelReporter setVideoState VIDEO_STATE_STOPPED");
                mAdContext.setVideoState(IConstants.VideoState.STOPPED);
                break;

            case COMPLETED:
                DebugLog.v("FREEWHEEL_PLAYER", "FreeWheelReporter setVideoState VIDEO_STATE_COMPLETED");
                mAdContext.setVideoState(IConstants.VideoState.COMPLETED);
                break;
        }
    }
}
