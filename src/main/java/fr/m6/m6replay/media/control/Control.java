package fr.m6.m6replay.media.control;

import android.content.res.Configuration;
import android.view.View;

import fr.m6.m6replay.media.FullScreenable;
import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.presenter.Presenter;
import fr.m6.m6replay.media.queue.item.QueueItem;

/**
 * Interface representing the MediaPlayerControl widget that controls the media resource
 *
 */
public interface Control extends FullScreenable.OnFullScreenModeChangedListener, Presenter.OnLocationOnScreenChangedListener {

    /**
     * Hands the control the media player and its controller.
     */
    void init(MediaPlayer mediaPlayer, MediaPlayerController mediaPlayerController);

    /**
     * Sets up the control.
     */
    void setup();

    /**
     * Resets the control.
     */
    void reset();

    /**
     * Called when the device configuration has changed.
     * @param newConfig The new device configuration.
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Binds the control to one queue item; detach releases that binding.
     */
    void attach(QueueItem queueItem);
    void detach();

    /**
     * Returns the Android View that represents the control.
     * @return The view representing the control.
     */
    View getView();
}
