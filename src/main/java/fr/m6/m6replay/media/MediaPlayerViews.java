/*
 * Supplies the view groups that hold the player, its controls, and the right and bottom panels.
 */
package fr.m6.m6replay.media;

import android.view.ViewGroup;

public interface MediaPlayerViews {
    ViewGroup getPlayerViewGroup();

    ViewGroup getControlViewGroup();

    ViewGroup getRightSideViewGroup();

    ViewGroup getBottomSideViewGroup();
}
