package fr.m6.m6replay.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.lib.R;

/**
 * The application's package, version, process and customer names.
 */
public class ApplicationUtils {

    /**
     * True when the calling process is the application's main process, named after its package.
     * A process that cannot be found is taken as the main one.
     */
    public static boolean isInMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null && activityManager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return context.getPackageName().equals(processInfo.processName);
                }
            }
        }
        return true;
    }

    public static String getCurrentVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionName : null;
    }

    @SuppressWarnings("deprecation")
    public static int getCurrentVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    public static boolean isInstalledOnExternalStorage(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * The customer name sent to the servers in the X-Customer-Name header.
     */
    public static String getCustomerName(Context context) {
        return context.getString(R.string.all_headerCustomerName);
    }

    /**
     * The name of the app-launch configuration to fetch.
     */
    public static String getApplaunchName(Context context) {
        return context.getString(R.string.all_applaunchName);
    }

    /**
     * The customer code of the middleware calls made for the whole customer (content ratings).
     */
    public static String getCustomerParameter(Context context) {
        return context.getString(R.string.all_customerParameter);
    }

    /**
     * The activity the launcher starts (the TV launcher's one first), or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getLaunchActivityClass(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntent = packageManager.getLeanbackLaunchIntentForPackage(activity.getPackageName());
        if (launchIntent == null) {
            launchIntent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        }
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        if (component != null) {
            try {
                return (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                DebugLog.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Opens the application's page in the store app, or in a browser when no store app is there.
     */
    public static void startApplicationPlayStoreActivity(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.printStackTrace(e);
            return null;
        }
    }
}
