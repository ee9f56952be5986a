/*
 * Base for player controls that need the hosting PlayerActivity and a player's tick and state
 * events. init checks that the context is a PlayerActivity and keeps it. attachPlayer registers
 * this control as tick and state listener, and detach unregisters it and clears the player.
 * Callbacks default to doing nothing so subclasses override only what they need.
 */
package fr.m6.m6replay.tv.media.control.widget;

import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.PlayerControl;
import fr.m6.m6replay.media.control.widget.AbstractControl;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.media.player.PlayerState.Status;
import fr.m6.m6replay.tv.activity.PlayerActivity;

/**
 * Base class for Player Controls
 */
public abstract class AbstractPlayerControl extends AbstractControl implements
        PlayerControl,
        PlayerState.OnStateChangedListener,
        PlayerState.OnTickListener {

    private PlayerActivity mActivity;
    private Player mPlayer;

    protected PlayerActivity getPlayerActivity() {
        return mActivity;
    }

    @Override
    public void init(MediaPlayer mediaPlayer, MediaPlayerController controller) {
        super.init(mediaPlayer, controller);
        // init must run before getPlayerActivity is used, and it throws if the control is hosted
        // by anything other than a PlayerActivity.
        if (!(getContext() instanceof PlayerActivity)) {
            throw new RuntimeException("context must be a FragmentActivity");
        }
        mActivity = (PlayerActivity) getContext();
    }

    @Override
    public void attachPlayer(Player player) {
        // The player is dereferenced immediately, so it must be non-null.
        mPlayer = player;
        mPlayer.addOnTickListener(this);
        mPlayer.addOnStateChangedListener(this);
    }

    public Player getAttachedPlayer() {
        return mPlayer;
    }

    @Override
    public void detach() {
        super.detach();
        // This guard lets detach run even when no player was ever attached.
        if (getAttachedPlayer() != null) {
            getAttachedPlayer().removeOnTickListener(this);
            getAttachedPlayer().removeOnStateChangedListener(this);
        }
        mPlayer = null;
    }

    protected Status getPlayerStatus() {
        // With no attached player the status reads as STOPPED.
        return getAttachedPlayer() != null ?
                getAttachedPlayer().getStatus() : Status.STOPPED;
    }

    @Override
    protected boolean canHideControl() {
        return false;
    }

    @Override
    public void onStateChanged(PlayerState player, Status oldStatus) {
        // for now, do nothing
    }

    @Override
    public void onVolumeChanged(PlayerState player, float volume) {
        // do nothing by default
    }

    @Override
    public void onTick(PlayerState player, long currentTimeMillis) {
        // do nothing by default
    }
}
