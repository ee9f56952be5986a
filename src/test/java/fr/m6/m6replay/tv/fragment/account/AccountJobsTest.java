/*
 * Drives account flows through the real activities against a BackendServer that is started and
 * stopped around each test. The flows are the consent choices on the splash, sign-in followed by
 * the subscriptions screen, and reaching home with no box customer id. Each test clicks views
 * found by id and waits with StartedApp.await for the asynchronous work. It then checks the
 * consents stored by the backend, the state of the sign-in manager, or the visible texts gathered
 * by texts. The third test changes TransactionService's static customer id and restores it in
 * finally, so later tests in the same process see the usual value again.
 */
package fr.m6.m6replay.tv.fragment.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.allano.tv.bachat.service.TransactionService;
import fr.m6.m6replay.StartedApp;
import fr.m6.m6replay.manager.AppManager;
import fr.m6.m6replay.manager.M6GigyaManager;
import fr.m6.m6replay.sixplay.feature.premium.BytelAccountProvider;
import fr.m6.m6replay.stub.backend.BackendServer;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.AccountActivity;
import fr.m6.m6replay.tv.activity.HomeActivity;
import fr.m6.m6replay.tv.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;

/** The account area's jobs from the program's start: consent, sign-in and subscriptions, the box's identity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void firstStartConsentChosenPerPurposeReachesTheBackendThenHome() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            SplashActivity splash = StartedApp.launch(null);
            // The consent button appears only after the splash has loaded, so the test waits
            // before clicking it.
            StartedApp.await(() -> splash.findViewById(R.id.consent_manager_btn) != null);
            splash.findViewById(R.id.consent_manager_btn).performClick();
            StartedApp.await(() -> splash.findViewById(R.id.analytics_yes) != null);
            // One choice per purpose, in the order yes, no, yes, no. The backend check below
            // expects the same true/false pattern for analytics, adtargeting, personalization and
            // multidevicematching.
            for (int id : new int[]{R.id.analytics_yes, R.id.ad_targeting_no, R.id.personalize_yes, R.id.device_matching_no}) {
                splash.findViewById(id).performClick();
            }
            splash.findViewById(R.id.accept).performClick();

            // The intent the splash starts once the choices are accepted. It must lead to the
            // home.
            Intent next = StartedApp.nextScreen(splash);
            assertNotNull(next);
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            // The consents are stored under the device's user id, which is "deviceid-" followed by
            // the app's UUID.
            String uid = "deviceid-" + AppManager.getInstance().getUUID();
            try (InputStreamReader in = new InputStreamReader(new URL(backend.getUrl() + "/platforms/p/users/" + uid + "/consents").openStream())) {
                JsonObject consents = new JsonParser().parse(in).getAsJsonObject();
                String answers = "";
                for (String type : new String[]{"analytics", "adtargeting", "personalization", "multidevicematching"}) {
                    // Each purpose adds "<consent> <form>;". The consent goes through
                    // JsonElement's toString, so a boolean reads true or false, and the form is
                    // read with getAsString.
                    answers += consents.getAsJsonObject(type).get("consent") + " " + consents.getAsJsonObject(type).get("form").getAsString() + ";";
                }
                assertEquals("true explicit;false explicit;true explicit;false explicit;", answers);
            }
        } finally {
            backend.stop();
        }
    }

    @Test
    public void signInThroughTheLoginScreenThenMySubscriptionsShowsThePackUnpaid() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Activity home = StartedApp.startToHome();
            // With 1 the account screen offers the login form, which is why the test waits for
            // R.id.login.
            AccountActivity.startActivity(home, 1);
            Activity account = StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            StartedApp.await(() -> account.findViewById(R.id.login) != null);
            ((EditText) account.findViewById(R.id.email)).setText("jeanne@example.fr");
            ((EditText) account.findViewById(R.id.password)).setText("secret");
            account.findViewById(R.id.login).performClick();
            // After a successful login the account screen finishes itself, and this wait detects
            // that.
            StartedApp.await(account::isFinishing);

            assertTrue(account.isFinishing());
            assertTrue(M6GigyaManager.getInstance().isConnected());
            assertEquals("jeanne@example.fr", M6GigyaManager.getInstance().getAccount().getProfile().getEmail());

            AccountActivity.startActivity(home, 2);
            Activity subscriptions = StartedApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // Reading from the decor view takes in every text in the window.
            View screen = subscriptions.getWindow().getDecorView();
            StartedApp.await(() -> texts(screen).contains("Pack Cinéma"));
            // texts adds a newline after each shown TextView, so the pack name and its status must
            // be consecutive visible texts. The whole text is passed as the failure message.
            assertTrue(texts(screen), texts(screen).contains("Pack Cinéma\nVous n'avez pas d'abonnement en cours.\n"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void withTheBoxAbsentTheHomeWarningGoesOut() throws Exception {
        BackendServer backend = BackendServer.start();
        TransactionService.setCustomerId(null);
        // A one-element array lets the anonymous receiver increase a counter held by an
        // effectively final local.
        int[] warnings = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                warnings[0]++;
            }
        }, new IntentFilter("PREMIUM_ID_BROADCAST_RECEIVER"));
        try {
            StartedApp.startToHome();

            assertNull(BytelAccountProvider.INSTANCE.getAccount());
            // Any count of at least one passes. The exact number of broadcasts is not fixed.
            assertTrue(warnings[0] > 0);
        } finally {
            TransactionService.setCustomerId("0012345678");
            backend.stop();
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // isShown also checks the ancestors, so text inside a hidden parent adds nothing.
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check runs on every pass, so a view that is neither a TextView nor a
        // group adds an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
