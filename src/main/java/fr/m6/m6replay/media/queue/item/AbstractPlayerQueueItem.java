/*
 * Runs one queue item on a player component obtained from the controller. Start registers this
 * item as the player's state listener, hands over the resource and starts the reporters, and state
 * callbacks then drive play, the loading indicator, the splash timer and completion. Pause and
 * resume keep the player position and whether playback should continue, so a player that is still
 * paused resumes in place while any other state runs start again. Subclasses supply the component
 * class, resource and service, attach and detach their controls, and tune seeking, timeout,
 * looping and completion after errors by overriding the flag methods.
 */
package fr.m6.m6replay.media.queue.item;

import android.content.Context;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.media.SplashDescriptor;
import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.control.ControlLocator;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.control.configurator.ErrorConfig;
import fr.m6.m6replay.media.control.configurator.ErrorConfiguratorLocator;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.Resource;
import fr.m6.m6replay.media.reporter.Reporter;
import fr.m6.m6replay.model.Service;

import java.util.List;

public abstract class AbstractPlayerQueueItem<ResourceType extends Resource> extends AbstractQueueItem implements PlayerState.OnStateChangedListener {
    private List<Reporter> mReporters;
    /**
     * Null until the first pause, then TRUE unless the player was already PAUSED when paused, and
     * FALSE if it was; onPrepared and resume both read it.
     */
    private Boolean mShouldPlayOnResume;
    private long mSeekPosition;
    /**
     * Set on a player ERROR and cleared at every start; a COMPLETED that follows an error finishes
     * the item only if allowOnCompleteAfterError permits it.
     */
    private transient boolean mHadError;

    public AbstractPlayerQueueItem(SplashDescriptor splashDescriptor) {
        super(splashDescriptor);
    }

    protected abstract Class<? extends PlayerComponent<ResourceType>> getPlayerComponentClass();

    protected abstract ResourceType getResource();

    protected abstract Service getService();

    protected boolean seekOnRestart() {
        return true;
    }

    protected boolean allowOnCompleteAfterError() {
        return true;
    }

    protected long getPlayerTimeout() {
        return 0;
    }

    protected boolean restartOnPlayerCompleted() {
        return false;
    }

    protected final Player<ResourceType> getPlayer() {
        return getController().getPlayer(getPlayerComponentClass());
    }

    protected final void showPlayer() {
        getController().showPlayer(getPlayerComponentClass());
    }

    protected abstract void attachControl();

    protected abstract void detachControl();

    protected List<Reporter> createReporters() {
        return null;
    }

    public final long getSeekPosition() {
        // When seeking on restart is turned off, the stored position is ignored and playback
        // starts at 0.
        return seekOnRestart() ? mSeekPosition : 0;
    }

    public void setSeekPosition(long seekPosition) {
        mSeekPosition = seekPosition;
    }

    @Override
    protected void showSplash(String uri, String placeHolderPath) {
        super.showSplash(uri, placeHolderPath);

        // Prepare the player in the meantime
        getController().preparePlayer(getPlayerComponentClass());
    }

    @Override
    public void start() {
        super.start();

        mHadError = false;

        getController().showLoading(getService());

        Player<ResourceType> player = getPlayer();
        player.setTimeout(getPlayerTimeout());

        // The listener is registered before setResource, so any state change that setResource
        // triggers reaches this item.
        player.addOnStateChangedListener(this);

        ResourceType resource = getResource();
        if (resource != null) {
            player.setResource(resource);

            // Reporters from a previous run are cleaned up before new ones are created and started
            // against the player.
            cleanupReporters();
            mReporters = createReporters();
            startReporters(player);
        } else {
            // Resource can be null, in this case we finish the queue item passively
            performOnComplete();
        }

        // The seek position is used only once: getResource has already read it, and a later pause
        // stores a new one.
        setSeekPosition(0);
    }

    @Override
    public void pause() {
        super.pause();

        Player<ResourceType> player = getPlayer();
        PlayerState.Status oldStatus = player.getStatus();

        if (oldStatus == PlayerState.Status.COMPLETED) {
            // If player is completed, don't do anything
            return;
        }

        // An unexpired splash timer is cancelled so onTimeOut cannot show the player while paused;
        // the next READY arms it again.
        if (!hasTimedOut()) {
            clearTimer();
        }

        // Pause the player only after the timer has been cleared
        mShouldPlayOnResume = oldStatus != PlayerState.Status.PAUSED;

        player.pause();

        // Only a playing or paused player has a position worth keeping; pausing at 42000 stores
        // 42000, and a later start passes it to getResource.
        if (oldStatus == PlayerState.Status.PLAYING ||
            oldStatus == PlayerState.Status.PAUSED) {
            setSeekPosition(player.getCurrentPosition());
        }

        pauseReporters();
    }

    @Override
    public void resume() {
        super.resume();

        Player<ResourceType> player = getPlayer();
        PlayerState.Status oldStatus = player.getStatus();

        if (oldStatus == PlayerState.Status.COMPLETED) {
            // If player is completed, don't do anything
            return;
        }

        resumeReporters();

        // A player that is still PAUSED resumes in place and plays only when the flag is TRUE, so
        // null or FALSE leaves it paused; any other status runs start again with the saved seek
        // position.
        if (oldStatus == PlayerState.Status.PAUSED) {
            // Show player before resuming it
            attachControl();
            showPlayer();

            if (mShouldPlayOnResume == Boolean.TRUE) {
                player.play();
            }
        } else {
            start();
        }
    }

    protected void onPrepared() {
        Player<ResourceType> player = getPlayer();

        // Playback always begins on prepare; if the last pause found the player already paused
        // (FALSE), it is paused again straight away.
        player.play();

        if (mShouldPlayOnResume == Boolean.FALSE) {
            player.pause();
        }
    }

    protected void onReady() {
        // The timer runs for whatever splash time is left since start; when it fires, onTimeOut
        // attaches the controls and shows the player.
        startTimer();
    }

    @Override
    public void onTimeOut() {
        attachControl();
        showPlayer();
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlayerState.Status status) {
        switch (status) {
            case PREPARED:
                onPrepared();
                break;
            case READY:
                onReady();
                break;
            case BUFFERING_START:
                getController().showLoading(getService());
                break;
            case PLAYING:
            case PAUSED:
            case BUFFERING_END:
                getController().hideLoading();
                break;
            case COMPLETED:
                // Does nothing after an error when completion after errors is disallowed;
                // otherwise it either loops by seeking to 0 or, if auto-completion is allowed,
                // finishes the item.
                if (!mHadError || allowOnCompleteAfterError()) {
                    if (restartOnPlayerCompleted()) {
                        getPlayer().seekTo(0);
                    } else if (isAutoCompleteAllowed()) {
                        performOnComplete();
                    }
                }
                break;
            case ERROR:
                mHadError = true;
                getController().hideLoading();
                break;
        }
    }

    @Override
    public void onVolumeChanged(PlayerState playerState, float volume) {
        // Nothing to do
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // Stops listening once the item completes, so later player states do not reach it.
        getPlayer().removeOnStateChangedListener(this);
    }

    @Override
    public void cleanUp() {
        super.cleanUp();

        // The listener is removed before stop so that states emitted while stopping are not
        // handled here; the player is reset only after controls and reporters are released.
        if (getPlayer() != null) {
            getPlayer().removeOnStateChangedListener(this);
            getPlayer().stop();
        }

        detachControl();
        cleanupReporters();

        if (getPlayer() != null) {
            getPlayer().reset();
        }
    }

    protected void showError(String error) {
        // Does nothing without an error control or a context; the retry action runs start again,
        // and the given error text is embedded in the generic error string.
        ErrorControl errorControl = getController().getControl(ControlLocator.getControlClass(ErrorControl.class));
        Context context = getContext();
        if (errorControl != null && context != null) {
            ErrorConfig config = new ErrorConfig(context, errorControl,
                    context.getString(R.string.player_generic_error, error),
                    null, null, null, this::start, null);

            ErrorConfiguratorLocator.getErrorConfigurator().configureError(config);

            getController().showControl(ControlLocator.getControlClass(ErrorControl.class));
        }
    }

    private void startReporters(PlayerState playerState) {
        if (mReporters != null) {
            for (Reporter reporter : mReporters) {
                reporter.start(playerState);
            }
        }
    }

    private void resumeReporters() {
        if (mReporters != null) {
            for (Reporter reporter : mReporters) {
                reporter.resume();
            }
        }
    }

    private void pauseReporters() {
        if (mReporters != null) {
            for (Reporter reporter : mReporters) {
                reporter.pause();
            }
        }
    }

    private void cleanupReporters() {
        if (mReporters != null) {
            for (Reporter reporter : mReporters) {
                reporter.cleanup();
            }
            // Set to null after cleanup, so a second call does nothing.
            mReporters = null;
        }
    }
}
