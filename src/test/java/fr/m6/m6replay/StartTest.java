/*
 * Drives the app's start under Robolectric through StartedApp, which binds the host's services and
 * steps the splash on to its next screen, against a BackendServer that each test starts and stops
 * itself. One test runs the whole start to HomeActivity and checks its rows and the push token.
 * Another rebuilds the splash from a saved instance state and checks that it still moves on. The
 * last makes the config load fail against a closed port, reads the error dialog's code, then
 * brings a server back on that port and retries.
 */
package fr.m6.m6replay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import fr.m6.m6replay.push.PushManagerImpl;
import fr.m6.m6replay.stub.backend.BackendServer;
import fr.m6.m6replay.tv.activity.HomeActivity;
import fr.m6.m6replay.tv.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The program's start, from the launcher intent, behind the real Application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theStartReachesHomeWithTheStandInsServicesAndFoldersAsRowsAndThePushToken() throws Exception {
        // The server is up before the start so that the loads made during the splash have
        // something to answer them.
        BackendServer backend = BackendServer.start();
        try {
            // startToHome returns once the row count has stayed the same and above zero for more
            // than 50 checks, or when the 30 s wait runs out, so the rows read below have settled.
            Activity home = StartedApp.startToHome();

            assertEquals(HomeActivity.class, home.getClass());
            // push notifications are on by default: the install's token, kept by the push manager
            assertEquals(FirebaseInstanceId.getInstance().getToken(), ReflectionHelpers.getField(PushManagerImpl.getInstance(), "mToken"));
            // Each ListRow comes back as "Header: item | item | …", so the expected strings must
            // match header, order and separators exactly.
            List<String> rows = StartedApp.rows(home);
            // The whole list is the failure message, so a mismatch shows every row that was found.
            assertTrue(rows.toString(), rows.contains("Chaînes: Accueil | Canal Un | Canal Deux | Ciné Club"));
            assertTrue(rows.toString(), rows.contains("Tous les programmes: Les Enquêtes de Marie | Cuisine en famille"
                    + " | Le Grand Jeu | Nuit d'été | Voyage au bout du monde | Les Petits Explorateurs"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aSplashRecreatedFromItsSavedStateStillGoesOn() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // host() binds the services and Wi-Fi that launch() would bind, because this test
            // builds the splash itself to keep its controller.
            StartedApp.host();
            Application app = RuntimeEnvironment.getApplication();
            // The same launcher intent serves both splashes, as a restart after the process was
            // killed would redeliver it.
            Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
            ActivityController<SplashActivity> killed = Robolectric.buildActivity(SplashActivity.class, launch).setup();
            // as after the process was killed in the background: a new splash from the saved state
            Bundle state = new Bundle();
            // saveInstanceState fills the bundle between pause and stop, before the first splash
            // is destroyed.
            killed.pause().saveInstanceState(state).stop().destroy();
            // setup(state) hands the bundle to the new splash's create and restore steps.
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup(state);
            // nextScreen returns null when no activity starts within the wait, so the
            // assertNotNull below is the real check.
            Intent next = StartedApp.nextScreen(splash.get());
            assertNotNull(next);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aFailedConfigLoadShowsTheErrorAndRetryRecovers() throws Exception {
        // The server is started only to get a free port and then stopped at once, so the splash's
        // config load finds nothing listening there.
        BackendServer down = BackendServer.start();
        int port = URI.create(down.getUrl()).getPort();
        down.stop();

        SplashActivity splash = StartedApp.launch(null);
        // A one-element array lets the lambda store the dialog it found, since a lambda can only
        // capture effectively final locals.
        DialogFragment[] error = new DialogFragment[1];
        // Polls until errorDialog finds a dialog that is actually shown, or until the 30 s run
        // out.
        StartedApp.await(() -> (error[0] = errorDialog(splash)) != null);
        assertNotNull(error[0]);
        // Every TextView in the dialog's window is gathered, so the code is found wherever the
        // layout puts it.
        String message = texts(error[0].getDialog().getWindow().getDecorView());
        // The code is read as hexadecimal: "code 6" gives 6 & 2 = 2 and passes, while "code 5"
        // gives 0 and fails.
        Matcher code = Pattern.compile("code (\\p{XDigit}+)").matcher(message);
        assertTrue(message, code.find());
        // the remote config's bit
        assertEquals(2, Integer.parseInt(code.group(1), 16) & 2);

        // A new server on the default directory listens on the same port, so the retry reaches the
        // address that failed.
        BackendServer up = new BackendServer(BackendServer.defaultDir());
        up.listen(port);
        try {
            ((AlertDialog) error[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the positive button retries the load, nextScreen waits for the splash to open
            // its next screen, accepting the consents if they are asked for.
            Intent next = StartedApp.nextScreen(splash);
            assertNotNull(next);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            up.stop();
        }
    }

    /**
     * Walks the tree depth first: a TextView, buttons included, gives its text plus a newline; a
     * ViewGroup joins its children's texts in order; any other view gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /**
     * Looks only in each top-level fragment's child manager for the tag, and returns a dialog only
     * once its Dialog exists; otherwise it returns null so the wait keeps polling.
     */
    private static DialogFragment errorDialog(SplashActivity splash) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag("TAG_ERROR_DIALOG");
            if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null) {
                return (DialogFragment) dialog;
            }
        }
        return null;
    }
}
