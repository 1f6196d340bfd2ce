/*
 * Reads the current Wi-Fi connection through the system WifiManager. Both getters query it afresh
 * and, as a side effect, update the shared connected flag, so isWifiConnected only reports the
 * last such query and is false before any has run.
 */
package devicetools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi facts for the device fingerprint.
 */
public class NetworkUtil {
    private static boolean wifiConnected;

    private static WifiInfo info(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            wifiConnected = info != null && info.getNetworkId() != -1;
            return info;
        } catch (Exception e) {
            // A failed query leaves wifiConnected at its previous value rather than clearing it.
            return null;
        }
    }

    public static String getWifiName(Context context) {
        WifiInfo info = info(context);
        return info == null ? null : info.getSSID();
    }

    public static boolean isWifiConnected() {
        return wifiConnected;
    }

    public static String getWifiMac(Context context) {
        WifiInfo info = info(context);
        return info == null ? null : info.getBSSID();
    }
}
