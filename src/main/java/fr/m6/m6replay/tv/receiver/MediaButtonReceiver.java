/*
 * Turns media-button broadcasts into commands on the player's media session. onReceive acts only
 * when PlayerActivity has published a session token and the intent is a media-button action. It
 * then reads the key event, reacts when the key is released, and builds a controller bound to that
 * token. Fast forward, rewind and play/pause keys are mapped to the controller's transport
 * controls, and other keys are ignored.
 */
package fr.m6.m6replay.tv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.tv.activity.PlayerActivity;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaSessionCompat.Token token = PlayerActivity.sMediaSessionToken;
        if (token != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Filtering on ACTION_UP makes one press send one command, because each press also
            // delivers an ACTION_DOWN event.
            if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                int keyCode = keyEvent.getKeyCode();
                try {
                    // Creating the controller can throw RemoteException; it is only logged, so the
                    // press is dropped.
                    MediaControllerCompat mediaControllerCompat = new MediaControllerCompat(context, token);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_FORWARD:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            mediaControllerCompat.getTransportControls().fastForward();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            mediaControllerCompat.getTransportControls().rewind();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            PlaybackStateCompat playbackStateCompat = mediaControllerCompat.getPlaybackState();
                            // Play/pause toggles on the session's current state: playing goes to
                            // pause, and any other state, such as paused or stopped, goes to play.
                            if (playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING) {
                                mediaControllerCompat.getTransportControls().pause();
                            } else {
                                mediaControllerCompat.getTransportControls().play();
                            }
                            break;
                    }
                } catch (RemoteException e) {
                    DebugLog.printStackTrace(e);
                }
            }
        }
    }
}
