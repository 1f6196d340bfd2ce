package app.device2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

/**
 * 网络信息工具类
 * <p>
 * 负责获取代理地址、网络类型、WiFi SSID 等网络相关信息。
 * 所有方法均为 static，无状态，可直接调用。
 */
public class NetworkUtils {

    /**
     * 获取系统代理地址
     *
     * <p>通过 {@code System.getProperty("http.proxyHost")} 获取代理服务器地址，
     * 代理主机不为空时与 http.proxyPort 拼接为 "host:port" 格式；
     * 如果代理主机为空则返回空字符串 ""。
     *
     * <p>输出格式示例：
     * <ul>
     *   <li>有代理："192.168.1.100:8080"</li>
     *   <li>无代理：""</li>
     * </ul>
     *
     * @return 代理地址字符串，无代理时返回空字符串 ""
     */
    /**
     * Return the Proxy Address
     */
    public static String getProxyAddress() {
        // This reads JVM system properties, not per-network proxy settings. A host with no port
        // property yields "host:null".
        String proxyHost = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            String proxyPort = System.getProperty("http.proxyPort");
            return proxyHost + ":" + proxyPort;
        }
        return "";
    }

    /**
     * 获取当前网络类型
     *
     * <p>需要 android.permission.ACCESS_NETWORK_STATE 权限。
     * 通过 ConnectivityManager 检测活跃网络类型，判断逻辑：
     * <ul>
     *   <li>TYPE_WIFI → "WiFi"</li>
     *   <li>TYPE_MOBILE → 子网络类型判定：
     *     <ul>
     *       <li>NETWORK_TYPE_LTE(13) → "4G"</li>
     *       <li>NETWORK_TYPE_NR(20) → "5G"</li>
     *       <li>UMTS/HSDPA/HSUPA/HSPA/HSPAP/EVDO_0/EVDO_A/EVDO_B/EHRPD(3/8/9/10/15/5/6/12/14) → "3G"</li>
     *       <li>其他 → "2G"</li>
     *     </ul>
     *   </li>
     *   <li>其他网络类型 → "unknown"</li>
     *   <li>无活跃网络或 isAvailable() = false → "offline"</li>
     *   <li>connectivityManager = null → "offline"</li>
     *   <li>权限不足或异常 → "unknown"</li>
     * </ul>
     *
     * <p>输出格式示例：
     * <ul>
     *   <li>WiFi："WiFi"</li>
     *   <li>4G："4G"</li>
     *   <li>5G："5G"</li>
     *   <li>3G："3G"</li>
     *   <li>2G："2G"</li>
     *   <li>离线："offline"</li>
     *   <li>未知："unknown"</li>
     * </ul>
     *
     * @param context 上下文
     * @return 网络类型字符串
     */
    /**
     * Return the Type of Network
     */
    public static String getNetworkType(Context context) {
        String result = "unknown";
        // A null context or a missing ACCESS_NETWORK_STATE permission gives "unknown", not
        // "offline". Only resolveNetworkType can return "offline".
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                // The application context is used for the system service lookup.
                context = context.getApplicationContext();
                result = resolveNetworkType(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过 ConnectivityManager 解析网络类型
     * 输出："WiFi" / "5G" / "4G" / "3G" / "2G" / "offline" / "unknown"
     */
    @SuppressLint("MissingPermission")
    private static String resolveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "offline";
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not available is reported as "offline", the same as having
        // no active network.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                // LTE and NR are checked before the switch. Every mobile subtype not listed below,
                // including unknown ones, falls through to "2G".
                if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                    return "4G";
                }
                if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                    return "5G";
                }
                switch (subtype) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";
                    default:
                        return "2G";
                }
            }

            // Any transport other than WiFi or mobile is reported as "unknown", even though it is
            // connected.
            return "unknown";
        }

        return "offline";
    }

    /**
     * 获取当前连接的 WiFi SSID
     *
     * <p>通过 WifiManager.getConnectionInfo() 获取 SSID，判断逻辑：
     * <ul>
     *   <li>SSID 非空 → 以引号或 "&lt;" 开头时去除首尾字符后返回（如 "\"MyHome\"" → "MyHome"）</li>
     *   <li>SSID 为空 → 回退从 ConnectivityManager 获取连接网络的 extraInfo</li>
     *   <li>SSID 含 "unknown" → 返回 ""</li>
     * </ul>
     *
     * <p>输出格式示例：
     * <ul>
     *   <li>"MyHome"</li>
     *   <li>"TP-LINK_5G"</li>
     *   <li>""（无 WiFi 连接或权限不足）</li>
     * </ul>
     *
     * @param context 上下文
     * @return WiFi SSID 字符串
     */
    /**
     * Return the Wifi SSID
     */
    public static String getWifiSsid(Context context) {
        String ssidEntry1 = null;
        String ssidEntry2 = "";
        try {
            if (context == null) {
                return ssidEntry2;
            }

            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssidEntry1 = wifiInfo.getSSID();
                if (!TextUtils.isEmpty(ssidEntry1)) {
                    // Readable SSIDs come wrapped in double quotes, so one character is cut from
                    // each end: "\"home\"" becomes "home". A value like "<unknown ssid>" becomes
                    // "unknown ssid", which the check below then rejects.
                    if (ssidEntry1.startsWith("\"") || ssidEntry1.startsWith("<")) {
                        ssidEntry1 = ssidEntry1.substring(1, ssidEntry1.length() - 1);
                    }
                } else {
                    // This fallback runs only when getSSID() is empty. Its extra info has every
                    // quote removed and is returned without the "unknown" check.
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager != null) {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                            return networkInfo.getExtraInfo().replace("\"", "");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An SSID containing "unknown" anywhere, even a real network name, gives "". A null
        // context, or an exception before the SSID is read, also gives "".
        if (ssidEntry1 != null && !ssidEntry1.contains("unknown")) {
            return ssidEntry1;
        }

        return ssidEntry2;
    }
}
