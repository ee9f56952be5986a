/*
 * Checks the error screen the TV configurator fills in, by running it twice on a recording
 * control. The first call gives a reason and no retry action, and expects that reason with no
 * button text. The second call gives no reason and a retry runnable. It expects the load-error
 * text, the retry label, and a button action that reaches the runnable. The recorder keeps only
 * the last description, button 1 text and button 1 action written to it.
 */
package fr.m6.m6replay.media.control.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.m6.m6replay.lib.R;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.media.MediaPlayer;
import fr.m6.m6replay.media.MediaPlayerController;
import fr.m6.m6replay.media.control.ErrorControl;
import fr.m6.m6replay.media.queue.item.QueueItem;
import fr.m6.m6replay.model.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player's error screen as the configurator fills it: the reason given (or the load error),
 * and the Retry button only when a retry action is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerErrorTest {
    /**
     * Robolectric's application, so getString resolves the app's own string resources for the
     * expected texts.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * One recorder serves both configureError calls, so a value the second call does not overwrite
     * still holds what the first call left.
     */
    private final RecordingErrorControl mControl = new RecordingErrorControl();

    @Test
    public void theReasonIsShownAndRetryOnlyWithARetryAction() {
        // The device type goes on the app manager singleton before the locator is asked for a
        // configurator.
        AppManager.getInstance().setDeviceType(DeviceType.TV);
        ErrorConfigurator configurator = ErrorConfiguratorLocator.getErrorConfigurator();
        String unavailable = mContext.getString(R.string.player_contentUnavailable_error);

        // Arguments are positional: the third is the reason text and the seventh is the retry
        // action, null here.
        configurator.configureError(new ErrorConfig(mContext, mControl, unavailable, null, null, null, null, null));
        assertEquals(unavailable, mControl.description);
        // The recorder starts with null and only setButton1Text changes it, so null means button 1
        // got no text or was given null.
        assertNull(mControl.button1Text);

        // A one-element array because a lambda can capture only effectively final locals; the
        // array reference stays fixed while its element changes.
        boolean[] retried = {false};
        // The reason is null this time, and the retry runnable is in the seventh position.
        configurator.configureError(new ErrorConfig(mContext, mControl, null, null, null, null, () -> retried[0] = true, null));
        assertEquals(mContext.getString(R.string.player_load_error), mControl.description);
        assertEquals(mContext.getString(R.string.all_retry), mControl.button1Text);
        // Running what the control received proves the configurator handed over the given action
        // or one that calls it.
        mControl.button1Action.run();
        assertTrue(retried[0]);
    }

    /**
     * Every ErrorControl method except the three button 1 and description setters is a no-op, and
     * getView returns null.
     */
    private static class RecordingErrorControl implements ErrorControl {
        String description;
        String button1Text;
        Runnable button1Action;

        @Override public void setImageBackground(Drawable background) { }
        @Override public void setLogo(Drawable drawable) { }
        @Override public void setTitle(String text) { }
        @Override public void setTitleVisibility(int visibility) { }
        @Override public void setDescription(String text) { description = text; }
        @Override public void setButton1Text(String text) { button1Text = text; }
        @Override public void setButton1Drawable(int drawableId) { }
        @Override public void setButton1Action(Runnable runnable) { button1Action = runnable; }
        @Override public void setButton2Text(String text) { }
        @Override public void setButton2Drawable(int drawableId) { }
        @Override public void setButton2Action(Runnable runnable) { }
        @Override public void init(MediaPlayer mediaPlayer, MediaPlayerController mediaPlayerController) { }
        @Override public void setup() { }
        @Override public void reset() { }
        @Override public void onConfigurationChanged(Configuration newConfig) { }
        @Override public void attach(QueueItem queueItem) { }
        @Override public void detach() { }
        @Override public View getView() { return null; }
        @Override public void onFullScreenModeChanged(boolean fullScreen) { }
        @Override public void onLocationOnScreenChanged(int x, int y, int width, int height) { }
    }
}
