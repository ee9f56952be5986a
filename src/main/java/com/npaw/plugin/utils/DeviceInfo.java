/*
 * Collects device, OS and network details into string key-value pairs at construction: build
 * properties first, then active-network data, then Wi-Fi connection data. The network and Wi-Fi
 * steps run only when the app holds the matching permission. Each step catches its own exceptions,
 * so a failure keeps the entries already added and skips only the rest of that step. Values may be
 * null, since the map stores whatever the platform returns.
 */
package com.npaw.plugin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class DeviceInfo extends HashMap<String, String> {

    public DeviceInfo(Context context) {
        super();

        setBuildInfo();
        setNetworkInfo(context);
        setWifiInfo(context);

    }

    private void setBuildInfo() {
        try {
            this.put("os", "ANDROID");
            this.put("os_sdk", String.valueOf(Build.VERSION.SDK_INT));
            String codename = Build.VERSION.CODENAME;
            // Build.VERSION.CODENAME is "REL" on release builds, which get os_release; other
            // builds get their codename as os_code, so only one of the two keys is present.
            if ("REL".equals(codename)) {
                this.put("os_release", Build.VERSION.RELEASE);
            } else {
                this.put("os_code", codename);
            }
            this.put("board", Build.BOARD);
            this.put("bootloader", Build.BOOTLOADER);
            this.put("brand", Build.BRAND);
            this.put("cpu_abi", Build.CPU_ABI);
            this.put("cpu_abi2", Build.CPU_ABI2);
            this.put("device", Build.DEVICE);
            this.put("display", Build.DISPLAY);
            this.put("hardware", Build.HARDWARE);
            this.put("host", Build.HOST);
            this.put("id", Build.ID);
            this.put("manufacturer", Build.MANUFACTURER);
            this.put("model", Build.MODEL);
            this.put("product", Build.PRODUCT);
            this.put("serial", Build.SERIAL);
            this.put("type", Build.TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNetworkInfo(Context context) {
        try {
            // checkPermissionGranted adds the "android.permission." prefix; without the permission
            // no network keys are added.
            if (checkPermissionGranted(context, "ACCESS_NETWORK_STATE")) {
                ConnectivityManager CM = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = CM.getActiveNetworkInfo();
                // With no active network, all four network keys are left out.
                if (netInfo != null) {
                    this.put("network_extra_info", netInfo.getExtraInfo());
                    this.put("is_roaming", String.valueOf(netInfo.isRoaming()));
                    this.put("network_type", netInfo.getTypeName());
                    this.put("network_subtype", netInfo.getSubtypeName());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWifiInfo(Context context) {
        try {
            if (checkPermissionGranted(context, "ACCESS_WIFI_STATE")) {
                WifiManager WM = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

                WifiInfo info = WM.getConnectionInfo();
                if (info != null) {
                    // getIpAddress packs the IPv4 address with its first octet in the lowest byte;
                    // getIpString unpacks it in that order.
                    this.put("ip", getIpString(info.getIpAddress()));
                    // getLinkSpeed is in megabits per second, so 54 is stored as "54Mbps".
                    this.put("link_speed", info.getLinkSpeed() + "Mbps");
                    this.put("mac", info.getMacAddress());
                    this.put("bssid", info.getBSSID());
                    this.put("hidden_ssid", String.valueOf(info.getHiddenSSID()));
                    this.put("rssi", String.valueOf(info.getRssi()));
                    this.put("ssid", info.getSSID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermissionGranted(Context context, String permission) {
        boolean response = false;
        try {
            int granted = context.checkCallingOrSelfPermission("android.permission." + permission);
            // Any failure while checking leaves the result false, so it counts as not granted.
            response = granted == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String getIpString(int ip) {
        StringBuffer ipString = new StringBuffer();
        ipString.append(ip & 0xFF).append(".").append(
                (ip >> 8) & 0xFF).append(".").append(
                (ip >> 16) & 0xFF).append(".").append(
                (ip >> 24) & 0xFF);
        return ipString.toString();
    }
}
