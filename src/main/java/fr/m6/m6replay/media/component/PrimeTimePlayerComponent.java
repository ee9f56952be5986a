/*
 * Player component for UriResource items, named "primetime", backed by a PrimeTimePlayer that
 * wraps an Adobe DefaultMediaPlayer made from the injected Context.
 */
package fr.m6.m6replay.media.component;

import android.content.Context;

import com.adobe.mediacore.DefaultMediaPlayer;

import javax.inject.Inject;

import fr.m6.m6replay.media.player.UriResource;
import fr.m6.m6replay.media.player.primetime.PrimeTimePlayer;

import toothpick.Scope;
import toothpick.Toothpick;

public class PrimeTimePlayerComponent extends AbstractPlayerComponent<UriResource> {

    @Inject
    Context context;

    @Override
    public void createPlayer(Scope scope) {
        // Repeated calls keep the existing player; a new one is built only on the first call or
        // after release has cleared it.
        if (getPlayer() == null) {
            Toothpick.inject(this, scope);
            setPlayer(new PrimeTimePlayer(context, DefaultMediaPlayer.create(context, true)));
        }
    }

    public static String getName() {
        return "primetime";
    }
}
