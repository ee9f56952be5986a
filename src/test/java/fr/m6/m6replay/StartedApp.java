package fr.m6.m6replay;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v17.leanback.app.BrowseSupportFragment;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import fr.allano.tv.bachat.service.TransactionService;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.tv.R;
import fr.m6.m6replay.tv.activity.SplashActivity;

import host.tv.StandInTvProvider;

import io.reactivex.observers.TestObserver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import toothpick.Scope;
import toothpick.Toothpick;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the launcher, behind the real start (the manifest's Application,
 * which Robolectric creates before each test): the scope that the start opened, its config loaded as
 * the splash's first step loads it, the host's services (the box's customer-id service, Play billing,
 * the TV provider), and the way from the launcher intent to the screen after the splash.
 */
public final class StartedApp {
    private StartedApp() {
    }

    public static Scope scope() {
        return Toothpick.openScope(RuntimeEnvironment.getApplication());
    }

    public static Config loadConfig() throws InterruptedException {
        Config config = scope().getInstance(Config.class);
        TestObserver<Void> load = config.load().test();
        await(load::isTerminated);
        load.assertComplete();
        return config;
    }

    /**
     * Binds the box's and Play billing's stand-in services, registers the TV provider and gives the
     * device a Wi-Fi connection.
     */
    public static void host() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Intent box = new Intent("fr.allano.tv.bachat.intent.action.bindTransactionService")
                .setClassName("fr.allano.tv.bachat", TransactionService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(box, box.getComponent(),
                new TransactionService().onBind(box));
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                new InAppBillingService().onBind(billing));
        Robolectric.setupContentProvider(StandInTvProvider.class, TvContract.AUTHORITY);
    }

    /** Starts SplashActivity (the host's services bound) with the given intent, else the launcher's. */
    public static SplashActivity launch(Intent intent) {
        host();
        Application app = RuntimeEnvironment.getApplication();
        if (intent == null) {
            intent = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        }
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Idles until the splash starts its next screen, the consents accepted if it asks for them;
     * returns the intent of that screen (null if none came).
     */
    public static Intent nextScreen(SplashActivity splash) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null || consentShown(splash));
        if (next[0] == null && consentShown(splash)) {
            // the first start asks for the consents: the user accepts them all
            splash.findViewById(R.id.accept).performClick();
            await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        }
        return next[0];
    }

    private static boolean consentShown(SplashActivity splash) {
        return splash.getSupportFragmentManager().findFragmentByTag("CONSENT_FRAGMENT_TAG") != null
                && splash.findViewById(R.id.accept) != null;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The launcher's way in: the splash, then the screen it opens, once its rows stopped coming. */
    public static Activity startToHome() throws Exception {
        Activity activity = open(nextScreen(launch(null)));
        int[] seen = {-1, 0};
        await(() -> {
            int rows = rows(activity).size();
            seen[1] = rows > 0 && rows == seen[0] ? seen[1] + 1 : 0;
            seen[0] = rows;
            return seen[1] > 50;
        });
        return activity;
    }

    /** Each row of the screen's browse fragment: its header, then its items. */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowseSupportFragment && ((BrowseSupportFragment) fragment).getAdapter() != null) {
                rows.addAll(rows(((BrowseSupportFragment) fragment).getAdapter()));
            }
        }
        return rows;
    }

    /** Each row: its header and its items' titles; a row without items by its class. */
    public static List<String> rows(ObjectAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            if (!(adapter.get(i) instanceof ListRow)) {
                rows.add(adapter.get(i).getClass().getSimpleName());
                continue;
            }
            ListRow row = (ListRow) adapter.get(i);
            StringBuilder line = new StringBuilder(row.getHeaderItem() != null ? row.getHeaderItem().getName() : "");
            line.append(':');
            for (int j = 0; j < row.getAdapter().size(); j++) {
                line.append(j == 0 ? " " : " | ").append(title(row.getAdapter().get(j)));
            }
            rows.add(line.toString());
        }
        return rows;
    }

    /** What a row item shows as its title. */
    public static String title(Object item) {
        if (item instanceof Service) {
            return Service.getTitle((Service) item);
        }
        for (String getter : new String[]{"getTitle", "getName", "getProgram"}) {
            try {
                Object title = item.getClass().getMethod(getter).invoke(item);
                if (getter.equals("getProgram")) {
                    // a cell that wraps its program
                    return title(title);
                }
                // a cell may name its title by a string resource
                return title instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) title) : String.valueOf(title);
            } catch (ReflectiveOperationException e) {
                // try the next getter
            }
        }
        return item.getClass().getSimpleName();
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper with the clock going at about the real pace (20 ms a step), letting the
     * background threads run, until the condition holds (30 s at most).
     */
    public static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
