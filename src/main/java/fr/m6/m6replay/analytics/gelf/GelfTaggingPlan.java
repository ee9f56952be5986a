/*
 * Sends player media errors and app launch errors as JSON POST hits to a GELF logging endpoint.
 * Each report builds a dotted type string. makeUrl prefixes the type with the base node and builds
 * a URL that carries an MD5 hex token computed over the platform name and that prefixed type. The
 * JSON body is built from nested helper objects, each of which catches JSONException and returns
 * whatever it managed to fill. The base URL and base node are static and shared by every instance:
 * the constructor sets the node from a string resource, and reportInitialConfigLoaded replaces
 * both from Config.
 */
package fr.m6.m6replay.analytics.gelf;

import android.content.Context;
import android.os.Build;

import com.sollevia.common.util.DebugLog;

import fr.m6.m6replay.analytics.SimpleTaggingPlan;
import fr.m6.m6replay.component.config.Config;
import fr.m6.m6replay.media.player.PlayerState;
import fr.m6.m6replay.model.Geoloc;
import fr.m6.m6replay.model.Service;
import fr.m6.m6replay.model.replay.Clip;
import fr.m6.m6replay.model.replay.MediaUnit;
import fr.m6.m6replay.model.replay.Program;
import fr.m6.m6replay.model.splash.SplashParallelTaskLoaderData;
import fr.m6.m6replay.plugin.gelf.R;
import fr.m6.m6replay.provider.GeolocProvider;
import fr.m6.m6replay.util.ApplicationUtils;
import fr.m6.m6replay.util.CryptoUtils;
import fr.m6.m6replay.util.HitUtils;
import fr.m6.m6replay.util.NetworkUtils;
import fr.m6.m6replay.util.StorageUtils;

import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import toothpick.Scope;
import toothpick.Toothpick;

/**
 * Class to report player and app launch errors to a GELF endpoint.
 */
public class GelfTaggingPlan extends SimpleTaggingPlan {

    /**
     * Default until reportInitialConfigLoaded overwrites it; shared by every instance.
     */
    private static String sBaseUrl = "https://gelf.example";

    /**
     * Null until the first constructor runs; each new instance resets it from the resource.
     */
    private static String sBaseNode;

    @Inject
    Config mConfig;

    private Context mContext;

    public GelfTaggingPlan(Context context, Scope scope) {
        mContext = context;

        // Fills mConfig, which is read only in reportInitialConfigLoaded.
        Toothpick.inject(this, scope);

        // Initialize default base node here. This value will be overridden later in {@link #reportInitialConfigLoaded}.
        sBaseNode = context.getString(R.string.stats_default_base_node);
    }

    @Override
    public void reportInitialConfigLoaded() {
        // Both static values are replaced unconditionally with what Config returns for these keys,
        // for every instance at once.
        sBaseUrl = mConfig.get("gelfBaseUrl");
        sBaseNode = mConfig.get("graphiteBaseNode");
    }

    /**
     * Example: with base node "app" and type "client.applaunch.error", the path segment is
     * "app.client.applaunch.error". The URL becomes base +
     * "/gelf/log/android/app.client.applaunch.error/?token=" + md5hex, and the token is computed
     * over that same prefixed type.
     */
    private static String makeUrl(String type) {
        // Prefix the type with the base node
        type = String.format(Locale.getDefault(), "%s.%s", sBaseNode, type);

        return String.format(Locale.getDefault(), "%s/gelf/log/%s/%s/?token=%s",
                sBaseUrl,
                "android",
                type,
                makeToken(type));
    }

    private static String makeToken(String type) {
        // Hex-encodes the MD5 digest of "android", the prefixed type and a fixed string constant,
        // concatenated in that order.
        return new String(CryptoUtils.encodeHex(CryptoUtils.md5Digest(
                String.format(Locale.getDefault(), "%s%s%s", "android", type, "GELF_TOKEN_SECRET"))));
    }

    private static void sendHit(String type, JSONObject hitObject) {
        String url = makeUrl(type);
        String data = hitObject.toString();
        // Posts the JSON text as the request body with an application/json content type; sending
        // is left to HitUtils.
        HitUtils.sendHit(HitUtils.Method.POST, "application/json", url, data);
    }

    /**
     * If any put throws, the keys after it are skipped, but the partly filled object is still
     * returned and sent.
     */
    private static JSONObject makePlayerError(Service service, Clip clip, PlayerState.Error error) {
        JSONObject errorObject = new JSONObject();

        try {
            errorObject.put("code", error.name);
            errorObject.put("videoInfo", makeVideoInfo(service, clip));
            // The metadata key is left out entirely when the error has no metadata.
            if (error.metaData != null) {
                errorObject.put("metadata", makeMetadataObject(error.metaData));
            }
            errorObject.put("geoInfo", makeGeoInfo());
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return errorObject;
    }

    /**
     * Example: '{"a":1}' becomes a nested JSON object, while 'timeout' fails to parse and is kept
     * as the plain string.
     */
    private static Object makeMetadataObject(String metaData) {
        Object object;

        try {
            object = new JSONObject(metaData);
        } catch (JSONException e) {
            object = metaData;
        }

        return object;
    }

    private static JSONObject makeVideoInfo(Service service, Clip clip)
            throws JSONException {
        JSONObject videoInfo = new JSONObject();

        // A null clip, or a clip without a program, falls back to Program.NO_ID; a null clip also
        // gives clip id 0.
        videoInfo.put("programId", clip != null && clip.getProgram() != null ? clip.getProgram().getId() : Program.NO_ID);
        videoInfo.put("clipId", clip != null ? clip.getId() : 0L);
        videoInfo.put("service", Service.getCodeUrl(service));

        JSONArray areaArray = new JSONArray();
        if (clip != null) {
            // Copies the clip's areas into a JSON array; the array stays empty when the clip is
            // null, but the key is always present.
            for (int area : clip.getAreas()) {
                areaArray.put(area);
            }
        }
        videoInfo.put("area", areaArray);

        return videoInfo;
    }

    private static JSONObject makeGeoInfo() throws JSONException {
        Geoloc geoloc = GeolocProvider.getGeoloc();
        JSONObject geoInfo = new JSONObject();

        // With no geoloc, every value here is null. org.json's put with a null value removes the
        // key, so geoInfo then holds only the empty "area" array.
        geoInfo.put("country", geoloc != null ? geoloc.getCountry() : null);
        geoInfo.put("ip", geoloc != null ? geoloc.getIp() : null);
        geoInfo.put("offset", geoloc != null ? geoloc.getLag() : null);
        geoInfo.put("isp", geoloc != null ? geoloc.getISP() : null);
        geoInfo.put("ip", geoloc != null ? geoloc.getIp() : null);
        geoInfo.put("asn", geoloc != null ? geoloc.getASN() : null);
        geoInfo.put("is_anonymous", geoloc != null ? geoloc.isAnonymous() : null);

        JSONArray areaArray = new JSONArray();
        if (geoloc != null) {
            for (int area : geoloc.getAreas()) {
                areaArray.put(area);
            }
        }
        geoInfo.put("area", areaArray);

        return geoInfo;
    }

    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand. Example: manufacturer "Acme" with model "Acme X1" gives
        // "Acme X1", and model "X1" also gives "Acme X1". The check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return String.format(Locale.getDefault(), "%s %s", manufacturer, model);
        }
    }

    /**
     * Copies the splash loader's result fields as they are; a failing put stops at that key and
     * keeps the earlier ones.
     */
    private static JSONObject makeErrorDetails(SplashParallelTaskLoaderData loaderData) {
        JSONObject errorDetails = new JSONObject();
        try {
            errorDetails.put("advertisingId", loaderData.advertisingId);
            errorDetails.put("remoteConfig", loaderData.remoteConfig);
            errorDetails.put("services", loaderData.services);
            errorDetails.put("packsInventory", loaderData.packsInventory);
            errorDetails.put("bundle", loaderData.bundle);
            errorDetails.put("themes", loaderData.themes);
            errorDetails.put("geoloc", loaderData.geoloc);
            errorDetails.put("time", loaderData.time);
            errorDetails.put("playServicesStatusCode", loaderData.playServicesStatusCode);
            errorDetails.put("autologin", loaderData.autologin);
            errorDetails.put("account", loaderData.account);
            errorDetails.put("fcmToken", loaderData.fcmToken);
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return errorDetails;
    }

    private static JSONObject makeErrorInfo(SplashParallelTaskLoaderData loaderData) {
        JSONObject errorInfo = new JSONObject();
        String errorCode = loaderData.getErrorCode();
        try {
            errorInfo.put("errorCode", errorCode);
            errorInfo.put("errorDetails", makeErrorDetails(loaderData));
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return errorInfo;
    }

    private static JSONObject makeAppInfo(Context context) {
        JSONObject appInfo = new JSONObject();

        // Reports whether the app is installed on external storage, as "external" or "internal".
        String location = ApplicationUtils.isInstalledOnExternalStorage(context) ? "external" : "internal";
        String versionName = ApplicationUtils.getCurrentVersionName(context);
        int versionCode = ApplicationUtils.getCurrentVersionCode(context);
        try {
            appInfo.put("location", location);
            appInfo.put("versionName", versionName);
            appInfo.put("versionCode", versionCode);
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return appInfo;
    }

    private static JSONObject makeStorageInfo(Context context) {
        // Holds both the internal and external formatted available sizes.
        JSONObject internalAvailableSpace = new JSONObject();
        try {
            internalAvailableSpace.put("internalAvailableSize", StorageUtils.getInternalAvailableFormattedSize(context));
            internalAvailableSpace.put("externalAvailableSize", StorageUtils.getExternalAvailableFormattedSize(context));
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return internalAvailableSpace;
    }

    private static JSONObject makeDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("deviceModel", getDeviceModel());
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("osSdkVersion", Build.VERSION.SDK_INT);
            deviceInfo.put("connectivityType", NetworkUtils.getConnectivityType(context));
            deviceInfo.put("storageInfo", makeStorageInfo(context));
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return deviceInfo;
    }

    /**
     * The code is always the literal "applaunch"; the other three sections come from the loader
     * data and the context.
     */
    private static JSONObject makeApplaunchError(Context context,
                                                 SplashParallelTaskLoaderData loaderData) {
        JSONObject errorObject = new JSONObject();

        try {
            errorObject.put("code", "applaunch");
            errorObject.put("errorInfo", makeErrorInfo(loaderData));
            errorObject.put("appInfo", makeAppInfo(context));
            errorObject.put("deviceInfo", makeDeviceInfo(context));
        } catch (JSONException e) {
            DebugLog.printStackTrace(e);
        }

        return errorObject;
    }

    @Override
    public void reportPlayerMediaError(MediaUnit mediaUnit, PlayerState.Error error) {
        Clip mediaClip = mediaUnit.getClip();
        // Prefers the clip's stats value and falls back to the media's. The type becomes
        // "client.player.error.video.<mediaId>.<errorName>", which makeUrl then prefixes with the
        // base node.
        String mediaId = mediaClip != null ? mediaClip.getStatsErrorValue() : mediaUnit.getMedia().getStatsErrorValue();
        String errorName = PlayerState.Error.getName(error);
        // The service always comes from the media, even when a clip is present.
        JSONObject errorObject = makePlayerError(mediaUnit.getMedia().getService(), mediaClip, error);
        String type = String.format(Locale.getDefault(), "client.player.error.video.%s.%s", mediaId, errorName);
        sendHit(type, errorObject);
    }

    @Override
    public void reportAppLaunchError(SplashParallelTaskLoaderData splashParallelTaskLoaderData) {
        String type = "client.applaunch.error";
        // Uses the Context captured in the constructor, because the report itself carries only the
        // loader data.
        JSONObject errorObject = makeApplaunchError(mContext, splashParallelTaskLoaderData);
        sendHit(type, errorObject);
    }

}
