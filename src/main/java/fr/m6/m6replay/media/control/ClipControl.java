package fr.m6.m6replay.media.control;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.NextMedia;

/**
 * Control of a clip being played: what is played, what comes next, and messages over the player.
 */
public interface ClipControl extends PlayerControl {
    void setMediaUnit(@Nullable MediaUnit mediaUnit, @Nullable NextMedia nextMedia);

    void showMessage(@StringRes int stringResId);

    /**
     * Delay given to the control before the clip's item completes (e.g. an end screen).
     */
    long onCompleteDelayInMs();
}
