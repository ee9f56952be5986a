package fr.m6.m6replay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * The type of the active network in lower case ("wifi", "mobile", "ethernet"...), or "none"
     * when there is no connected network.
     */
    @SuppressWarnings("deprecation")
    public static String getConnectivityType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        return networkInfo.getTypeName().toLowerCase(java.util.Locale.US);
    }
}
