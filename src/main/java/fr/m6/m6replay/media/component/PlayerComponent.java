/*
 * Contract for a component that owns a Player of one resource type: createPlayer builds it from a
 * scope, three layout methods place or remove its view, and release ends it.
 */
package fr.m6.m6replay.media.component;

import android.widget.RelativeLayout;

import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.Resource;

import toothpick.Scope;

public interface PlayerComponent<ResourceType extends Resource> {
    void createPlayer(Scope appScope);
    Player<ResourceType> getPlayer();

    void preparePlayer(RelativeLayout mediaPlayerLayout);
    void showPlayer(RelativeLayout mediaPlayerLayout);
    void hidePlayer(RelativeLayout mediaPlayerLayout);

    void release();
}
