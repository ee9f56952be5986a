package fr.m6.m6replay.media.player;

import android.view.View;

/**
 * Provides player control service (play/pause...)
 */
public interface PlayerControl<ResourceType extends Resource> {
    /**
     * Resets the player
     */
    void reset();

    /**
     * Start playback if prepared
     * Otherwise trigger preparing then playback
     */
    void play();

    /**
     * Pauses playback if playing
     * Otherwise does nothing
     */
    void pause();

    /**
     * Stops playback
     */
    void stop();

    /**
     * Set volume
     *
     * @param volume volume
     */
    void setVolume(float volume);

    /**
     * Releases player resources
     */
    void release();

    /**
     * Returns the view used to render video
     *
     * @return video view
     */
    View getView();

    /**
     * Set resource
     * Please note that this should not trigger immediate resource loading
     *
     * @param resource new resource
     */
    void setResource(ResourceType resource);

    /**
     * Sets the timeout when Player should trigger timeout error state change
     *
     * @param ms timeout duration in ms
     */
    void setTimeout(long ms);

    /**
     * Seek to a specific position
     *
     * @param position position to seek to
     */
    void seekTo(long position);

    /**
     * Base interface for player control plugins
     */
    interface PlayerControlPlugin extends Player.Plugin {
    }
}
