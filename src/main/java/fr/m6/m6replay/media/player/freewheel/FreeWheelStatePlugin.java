package fr.m6.m6replay.media.player.freewheel;

import fr.m6.m6replay.media.player.PlayerState;

/**
 * Adds ad-level state to the player plugin: how many ads the slot has, the current ad's index, and
 * listeners told each started ad's index.
 */
public interface FreeWheelStatePlugin extends PlayerState.PlayerStatePlugin {

    interface AdListener {

        void onAdStarted(int adIndex);
    }

    int getAdsCount();

    /**
     * FreeWheelPlayer returns -1 here until an ad becomes current.
     */
    int getCurrentAdIndex();

    void addAdListener(AdListener adListener);

    void removeAdListener(AdListener adListener);
}
