package fr.m6.m6replay.media.player.freewheel;

import fr.m6.m6replay.media.player.PlayerControl;

/**
 * Exposes FreeWheel properties
 */
public interface FreeWheelControlPlugin extends PlayerControl.PlayerControlPlugin {
}
