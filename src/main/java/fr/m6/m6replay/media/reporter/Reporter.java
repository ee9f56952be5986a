package fr.m6.m6replay.media.reporter;

import fr.m6.m6replay.media.player.PlayerState;

/**
 * Reports the playback of one queue item.
 */
public interface Reporter {
    void start(PlayerState playerState);

    void resume();

    void pause();

    void cleanup();
}
