/*
 * Each shadowed MediaSession adds a weak reference to itself to a shared list when it is
 * constructed. Each shadowed TransportControls method finds its MediaController, looks for the
 * first live session whose token equals the controller's, and reflectively calls that session's
 * dispatch method. A command with no matching session is dropped silently.
 */
package fr.m6.m6replay;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media session service's part for tests and the launcher (robolectric.properties), which
 * Robolectric has not: the transport commands that a MediaController sends reach the callback of the
 * session whose token it holds, as the service hands them on.
 */
public final class HostMediaSessions {
    /** The sessions created, the latest first. */
    private static final List<WeakReference<MediaSession>> SESSIONS = new CopyOnWriteArrayList<>();

    private HostMediaSessions() {
    }

    @Implements(MediaSession.class)
    public static class ShadowRoutedMediaSession extends ShadowMediaSession {
        @RealObject
        private MediaSession mSession;

        @Override
        @Implementation
        protected void __constructor__(Context context, String tag) {
            super.__constructor__(context, tag);
            // Weak references let finished sessions be collected, leaving null entries that
            // dispatch skips; the copy-on-write list lets dispatch iterate while a session is
            // being added.
            SESSIONS.add(0, new WeakReference<>(mSession));
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class ShadowRoutedTransportControls {
        @RealObject
        private MediaController.TransportControls mControls;

        @Implementation
        protected void play() {
            dispatch("dispatchPlay");
        }

        @Implementation
        protected void pause() {
            dispatch("dispatchPause");
        }

        @Implementation
        protected void stop() {
            dispatch("dispatchStop");
        }

        @Implementation
        protected void fastForward() {
            dispatch("dispatchFastForward");
        }

        @Implementation
        protected void rewind() {
            dispatch("dispatchRewind");
        }

        @Implementation
        protected void seekTo(long position) {
            // The primitive long class is given so the reflective lookup finds the dispatchSeekTo
            // overload taking a long.
            dispatch("dispatchSeekTo", ClassParameter.from(long.class, position));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }

        /** Hands the command to the session of the controller's token, as coming from the controller's package. */
        private void dispatch(String method, ClassParameter<?>... arguments) {
            // this$0 is the enclosing MediaController of the inner TransportControls instance,
            // read by reflection.
            MediaController controller = ReflectionHelpers.getField(mControls, "this$0");
            for (WeakReference<MediaSession> reference : SESSIONS) {
                MediaSession session = reference.get();
                if (session != null && session.getSessionToken().equals(controller.getSessionToken())) {
                    ClassParameter<?>[] parameters = new ClassParameter<?>[arguments.length + 1];
                    // The session's dispatch methods take the caller's RemoteUserInfo first, so
                    // one is prepended: the controller's package with this process's pid and uid.
                    parameters[0] = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                            new MediaSessionManager.RemoteUserInfo(controller.getPackageName(), Process.myPid(), Process.myUid()));
                    // For example, seekTo(5000) yields the parameters RemoteUserInfo and long
                    // 5000.
                    System.arraycopy(arguments, 0, parameters, 1, arguments.length);
                    ReflectionHelpers.callInstanceMethod(session, method, parameters);
                    // Only the first matching session, the newest in the list, receives the
                    // command.
                    return;
                }
            }
        }
    }
}
