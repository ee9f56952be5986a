/*
 * Control bound to a Player, typed raw so a player of any resource type fits.
 */
package fr.m6.m6replay.media.control;

import fr.m6.m6replay.media.player.Player;

public interface PlayerControl extends Control {
    void attachPlayer(Player player);
}
