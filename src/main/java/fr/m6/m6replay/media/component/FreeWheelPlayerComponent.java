/*
 * Player component for FreeWheelSlotResource items, named "freewheel". Each createPlayer call
 * injects the Context from the scope, builds a new FreeWheelPlayer around it and overwrites the
 * stored player.
 */
package fr.m6.m6replay.media.component;

import android.content.Context;

import javax.inject.Inject;

import fr.m6.m6replay.media.player.freewheel.FreeWheelPlayer;
import fr.m6.m6replay.media.player.freewheel.FreeWheelSlotResource;

import toothpick.Scope;
import toothpick.Toothpick;

public class FreeWheelPlayerComponent extends AbstractPlayerComponent<FreeWheelSlotResource> {

    @Inject
    Context context;

    @Override
    public void createPlayer(Scope scope) {
        Toothpick.inject(this, scope);
        setPlayer(new FreeWheelPlayer(context));
    }

    public static String getName() {
        return "freewheel";
    }
}
