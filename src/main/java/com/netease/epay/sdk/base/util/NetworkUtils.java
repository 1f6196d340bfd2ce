/*
 * Reads network state through system services: the connected Wi-Fi name, whether any network is
 * connected, and the transport type of the active network. Each method returns a fallback (null,
 * false or "NONE") rather than a value when the context or the needed service is missing.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /**
     * 获取连接的Wifi名称;
     * 需权限  android.permission.ACCESS_WIFI_STATE
     *
     * @param context
     * @return 成功返回对应Wifi名称，否则返回null
     */
    public static String getWifiSsid(final Context context) {
        String str = null;
        try {
            if (context != null) {
                WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null) {
                    str = wifiInfo.getSSID();
                    // Drops the first and last characters when the SSID starts with a quote or
                    // "<". For example, "\"HomeNet\"" becomes HomeNet, and "<unknown ssid>"
                    // becomes "unknown ssid" rather than null.
                    if (str.length() > 0 && (str.startsWith("\"") || str.startsWith("<"))) {
                        str = str.substring(1, str.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP01C6");
        }
        return str;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // Uses the older NetworkInfo API; a null active network counts as not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The active network as "WIFI", "MOBILE", "ETHERNET" or "NONE".
     */
    public static String getNetworkType(Context context) {
        if (context == null) return "NONE";
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return "NONE";
        // Checks run in this order, so a network reporting both Wi-Fi and cellular transports is
        // "WIFI".
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) return "MOBILE";
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHERNET";
        // Any transport not checked above, such as Bluetooth, yields "OTHER".
        return "OTHER";
    }
}
