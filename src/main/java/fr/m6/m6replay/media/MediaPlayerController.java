/*
 * Declares what a player controller exposes: its splash image view, Android context and Toothpick
 * scope, showing splash, loading, player and control views, and lookups of player and control
 * instances. Callers pick a player or control by passing its component Class rather than holding
 * an instance, and get back the matching typed Player or Control.
 */
package fr.m6.m6replay.media;

import android.content.Context;
import android.widget.ImageView;

import fr.m6.m6replay.media.component.PlayerComponent;
import fr.m6.m6replay.media.control.Control;
import fr.m6.m6replay.media.player.Player;
import fr.m6.m6replay.media.player.Resource;
import fr.m6.m6replay.model.Service;

import toothpick.Scope;

public interface MediaPlayerController extends FullScreenable {

    ImageView getSplash();

    Context getContext();

    Scope getScope();

    void showSplash(String uri, String placeHolderUrl);

    void showSplash();

    void showPlayer(Class<? extends PlayerComponent<? extends Resource>> playerClass);

    void preparePlayer(Class<? extends PlayerComponent<? extends Resource>> playerClass);

    void showLoading(Service service);

    void hideLoading();

    void showControl(Class<? extends Control> controlClass);

    <PlayerResourceType extends Resource> Player<PlayerResourceType> getPlayer(Class<? extends PlayerComponent<PlayerResourceType>> playerClass);

    Player<? extends Resource> getCurrentPlayer();

    <ControlType extends Control> ControlType getControl(Class<ControlType> controlClass);
}
