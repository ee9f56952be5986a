package fr.m6.m6replay.media.reporter;

import fr.m6.m6replay.media.player.PlayerState;

/**
 * Base class to report on video playback
 */
public abstract class AbstractReporter implements PlayerState.OnStateChangedListener,
        PlayerState.OnTickListener,
        Reporter {

    private PlayerState mPlayerState;
    /**
     * Volatile so that attach and detach changes are visible across threads.
     */
    private volatile boolean mIsAttached;
    private final boolean mShouldRegisterState;
    private final boolean mShouldRegisterTick;

    /**
     * Class constructor
     *
     * @param shouldRegisterState True to be notified of state change, false otherwise
     * @param shouldRegisterTick True to be notified of tick change, false otherwise
     */
    public AbstractReporter(boolean shouldRegisterState, boolean shouldRegisterTick) {
        mShouldRegisterState = shouldRegisterState;
        mShouldRegisterTick = shouldRegisterTick;
    }

    /**
     * Register listeners
     */
    protected void attach() {
        // Does nothing when already attached or before start() sets a player state, so listeners
        // are never added twice.
        if (!isAttached() && mPlayerState != null) {
            if (shouldRegisterState()) {
                mPlayerState.addOnStateChangedListener(this);
            }

            if (shouldRegisterTick()) {
                mPlayerState.addOnTickListener(this);
            }

            mIsAttached = true;
        }
    }

    /**
     * Unregister listeners
     */
    public void detach() {
        // Removes exactly the listeners attach() added, using the same two constructor flags.
        if (isAttached()) {
            if (shouldRegisterState()) {
                mPlayerState.removeOnStateChangedListener(this);
            }

            if (shouldRegisterTick()) {
                mPlayerState.removeOnTickListener(this);
            }

            mIsAttached = false;
        }
    }

    /**
     * Whether the reporters subscribes to the player state changes
     *
     * @return The value passed to the constructor
     */
    protected final boolean shouldRegisterState() {
        return mShouldRegisterState;
    }

    /**
     * Whether the reporters subscribes to the player tick changes
     *
     * @return The value passed to the constructor
     */
    protected final boolean shouldRegisterTick() {
        return mShouldRegisterTick;
    }

    /**
     * Getter to know if the listeners are already bound
     *
     * @return True if listeners are bound, false otherwise
     */
    protected boolean isAttached() {
        return mIsAttached;
    }

    /**
     * Getter to fetch the PlayerState
     *
     * @return The PlayerState
     */
    protected PlayerState getPlayerState() {
        return mPlayerState;
    }

    @Override
    public void start(PlayerState playerState) {
        // The state must be set before attach(), which skips registration when it is null.
        mPlayerState = playerState;
        attach();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void cleanup() {
        // Detach runs before the state is cleared, because removing listeners needs the player
        // state.
        detach();
        mPlayerState = null;
    }

    @Override
    public void onStateChanged(PlayerState playerState, PlayerState.Status status) {
    }

    @Override
    public void onTick(PlayerState playerState, long position) {
    }

    @Override
    public void onVolumeChanged(PlayerState playerState, float volume) {
    }
}
