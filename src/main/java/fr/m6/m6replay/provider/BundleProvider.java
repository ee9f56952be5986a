/*
 * Keeps a versioned, screen-density-specific zip bundle of assets on the device and serves its
 * entries through this content provider. init compares the version given by the config with the
 * version last saved in the "BUNDLE" preferences. It downloads the zip when the bundle is new or
 * its file is missing, then opens it as a ZipResourceFile. makeUri builds content URIs with the
 * package name as authority. getThemes, getOperatorsChannels and getPacksConfig read those URIs
 * back through the content resolver. Every static reader depends on fields that init sets, so init
 * must run first.
 */
package fr.m6.m6replay.provider;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.helper.BundlePath;
import fr.m6.m6replay.model.OperatorsChannels;
import fr.m6.m6replay.model.Theme;
import fr.m6.m6replay.model.premium.PackConfig;
import fr.m6.m6replay.parser.OperatorsChannelsParser;
import fr.m6.m6replay.parser.ServicesThemesParser;
import fr.m6.m6replay.parser.inapp.PacksConfigParser;
import fr.m6.m6replay.vending.expansion.zipfile.APEZProvider;
import fr.m6.m6replay.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

/**
 * Static state is shared by every provider instance, and getZipResourceFile hands the zip opened
 * by init to the APEZProvider base class.
 */
public class BundleProvider extends APEZProvider {
    /**
     * Package name of the app, set by init and used as the authority of every URI from makeUri.
     */
    private static String sContentAuthority;
    /**
     * Volatile so that a thread calling isInit sees the result of an init that ran on another
     * thread.
     */
    private static volatile boolean sInit;

    /**
     * Null until some init call opens a bundle.
     */
    private static ZipResourceFile sZipResourceFile;
    private static int sBundleDensity;

    /**
     * Returns false when any IOException occurs while finding, downloading or opening the bundle.
     * The bundle file is then deleted so that the next call treats it as missing and downloads it
     * again.
     */
    public static boolean init(Context context) {
        boolean success = true;
        File currentBundle = null;

        sBundleDensity = getBundleDensity(context);
        sContentAuthority = context.getPackageName();


        // Remote version; ConfigProvider.setConfig must already have been called, or getInstance
        // returns null here.
        final int bundleVersion = ConfigProvider.getInstance().getInt("bundleVersion");
        // -1 when no bundle version has ever been saved on this device.
        final int deviceVersion = getDeviceBundleVersion(context);

        try {
            currentBundle = getBundleFile(context, bundleVersion);
            // For example, with a remote version of 12 and a stored version of 11, 12.zip is
            // fetched; with both at 12 but 12.zip deleted, it is fetched again.
            if (isNewBundleAvailable(bundleVersion, deviceVersion, currentBundle)) {
                removeOldDeviceBundle(context, bundleVersion, deviceVersion);
                String bundleUrl = getBundleUrl(context, bundleVersion);
                saveNewBundle(bundleUrl, currentBundle);

                // The new version is stored only after the zip opens. A failed download or open
                // therefore leaves the old version number, and the next init retries.
                sZipResourceFile = new ZipResourceFile(currentBundle.getPath());
                updateDeviceBundleVersion(context, bundleVersion);
            } else {
                sZipResourceFile = new ZipResourceFile(currentBundle.getPath());
            }
        } catch (IOException e){
            DebugLog.printStackTrace(e);

            // Null only when getBundleFile itself threw before any file was chosen.
            if (currentBundle != null) {
                currentBundle.delete();
            }
            success = false;
        }

        // Reflects only the latest call, so a failed re-init reports false even if an earlier call
        // succeeded.
        sInit = success;

        return sInit;
    }

    /**
     * A missing file forces a download even when both versions are equal.
     */
    private static boolean isNewBundleAvailable(int bundleVersion, int deviceVersion, File currentBundle) {
        return bundleVersion > deviceVersion || !currentBundle.exists();
    }


    private static File getOldDeviceBundle(Context context, int bundleVersion,
            int deviceVersion) throws IOException {
        // -1 means nothing was stored. An equal version means the old file is the current one and
        // must not be deleted before the download.
        boolean noOldBundle = deviceVersion == -1 || deviceVersion == bundleVersion;

        if (!noOldBundle) {
            return getBundleFile(context, deviceVersion);
        }
        return null;
    }

    private static void removeOldDeviceBundle(Context context, int bundleVersion,
            int deviceVersion) throws IOException {
        File oldDeviceBundle = getOldDeviceBundle(context, bundleVersion, deviceVersion);

        if (oldDeviceBundle != null && oldDeviceBundle.exists()) {
            //noinspection ResultOfMethodCallIgnored
            oldDeviceBundle.delete();
        }
    }

    /**
     * The target file is opened for writing before the request, so a failed transfer leaves a
     * partial file, which init's catch block deletes.
     */
    private static void saveNewBundle(String bundleUrl, File currentBundle)
            throws IOException {
        DataProvider.saveToFile(bundleUrl, currentBundle);
    }

    /**
     * @return true when the bundle was loaded correctly
     */
    public static boolean isInit() {
        return sInit;
    }

    public static int getBundleDensity() {
        return sBundleDensity;
    }

    /**
     * Requires a successful init; with no bundle opened, sZipResourceFile is null and this throws
     * NullPointerException.
     */
    public static InputStream getInputStream(String assetPath) throws IOException {
        return sZipResourceFile.getInputStream(assetPath);
    }

    /**
     * Reads through this provider's own content URI, so the data comes from the opened zip, not
     * from the network.
     */
    public static Map<String, Theme> getThemes(Context context) throws Exception {
        return DataProvider.downloadAndParse(context,
                makeUri(BundlePath.getThemesPath()), ServicesThemesParser.class);
    }

    public static Map<String, OperatorsChannels> getOperatorsChannels(Context context)
            throws Exception {
        return DataProvider.downloadAndParse(context, makeUri(BundlePath.getOperatorsChannelsPath()),
                OperatorsChannelsParser.class);
    }

    public static Map<Integer, PackConfig> getPacksConfig(Context context) throws Exception {
        return DataProvider.downloadAndParse(context,
                makeUri(BundlePath.getPacksConfigPath()), PacksConfigParser.class);
    }

    private static File getBundleDirectory(Context context) throws IOException {
        File directory = context.getDir("bundle", Context.MODE_PRIVATE);
        if (directory != null && !directory.exists()) {
            directory.createNewFile();
        }
        return directory;
    }

    /**
     * File is named after the version, for example 12.zip inside the private "bundle" directory.
     */
    private static File getBundleFile(Context context, int bundleVersion) throws IOException {
        File directory = getBundleDirectory(context);
        return new File(directory, String.format(Locale.getDefault(), "%d.zip", bundleVersion));
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("BUNDLE", Context.MODE_PRIVATE);
    }

    private static int getDeviceBundleVersion(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);

        // -1 is the default when the key is absent.
        return sharedPrefs.getInt("version", -1);
    }

    private static void updateDeviceBundleVersion(Context context, int version) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);

        // apply stores the value asynchronously, without blocking the caller.
        sharedPrefs.edit().putInt("version", version).apply();
    }

    private static String getBundleUrl(Context context, int version) {
        // Produces, for example, <bundleBaseUrl>/12/xhdpi.zip. Locale.US keeps the version in
        // ASCII digits.
        return String.format(Locale.US, "%s/%d/%s.zip",
                ConfigProvider.getInstance().get("bundleBaseUrl"), version,
                getDensityString(context)
        );
    }

    @SuppressLint("InlinedApi")
    private static int getBundleDensity(Context context) {
        int result;

        // Folds densityDpi into four buckets: LOW becomes DEFAULT (160), TV (213) becomes HIGH
        // (240), and any value not listed, such as 400, falls to XXHIGH.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_DEFAULT:
                result = DisplayMetrics.DENSITY_DEFAULT;
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                result = DisplayMetrics.DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                result = DisplayMetrics.DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
            default:
                result = DisplayMetrics.DENSITY_XXHIGH;
                break;
        }
        return result;
    }

    private static String getDensityString(Context context) {
        String result;

        // Must keep the same case grouping as getBundleDensity, so the downloaded zip matches the
        // density that getBundleDensity reports.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_DEFAULT:
                result = "mdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                result = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                result = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
            default:
                result = "xxhdpi";
                break;
        }
        return result;
    }

    @Override
    protected ZipResourceFile getZipResourceFile() {
        return sZipResourceFile;
    }

    public static Uri makeUri(String path) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(sContentAuthority)
                .path(path)
                .build();
    }
}
