/*
 * Keeps a process-wide label for the current network, built by syncNetworkType from the active
 * connection: "wifi_" plus the SSID, "mobile_" plus an operator, or "" when nothing usable is
 * connected. The label and a 2G flag sit in volatile static fields that getNetworkType and
 * isWeakNetwork read without locking, so readers see whatever the latest sync, or its delayed
 * Wi-Fi retry on the main looper, last wrote.
 */
package com.netease.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

/**
 * Helt class of get network type
 */
public class NetworkUtil {

    public static final String OPERATOR_MOBILE = "mobile";
    public static final String OPERATOR_UNICOM = "unicom";
    public static final String OPERATOR_TELECOM = "telecom";
    /**
     * Evaluates to "mobile_cellphone", the cellular label used when no operator is known.
     */
    public static final String OPERATOR_CELLPHONE = OPERATOR_MOBILE + "_" + "cellphone";

    public static final String NETWORK_TYPE_WIFI_PREFIX = "wifi_";
    public static final String NETWORK_TYPE_MOBILE_PREFIX = OPERATOR_MOBILE + "_";
    public static final String NETWORK_TYPE_NO_CONNECT = "";

    private static final String NETWORK_TYPE_OTHER = "other";
    private static final Random sRandomNetworkType = new Random();
    private static volatile String strNetworkType = "";
    private static volatile boolean is2GNetwork = false;

    /**
     * @return network type string
     */
    public static String getNetworkType() {
        return strNetworkType;
    }

    public static String getOperator(Context mContext) {
        if (mContext == null) {
            return null;
        }
        // Listed SIM operator codes map to the constant labels, for example "46001" to "unicom";
        // any other code is returned unchanged, a null code or missing TelephonyManager gives "",
        // and a null context gives null.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = "";
        if (tm != null) {
            String strIMSI = tm.getSimOperator();

            if (null == strIMSI) {
                operator = "";
            } else if (strIMSI.equals("46000") || strIMSI.equals("46002") || strIMSI.equals("46007")) {
                // 中国移动
                operator = ("mobile");
            } else if (strIMSI.equals("46001")) {
                // 中国联通
                operator = ("unicom");
            } else if (strIMSI.equals("46003")) {
                // 中国电信
                operator = ("telecom");
            } else {
                operator = strIMSI;
            }
            return operator;
        }
        return "";

    }

    /**
     * 获取WiFi SSID
     *
     * @param context context
     * @return WIFI SSID
     */
    private static String getWifiSSID(Context context) {
        if (context == null) {
            return null;
        }

        // Any exception from getConnectionInfo is swallowed, so the result is null then, as for a
        // null context or missing manager.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        } catch (Exception e) {
            //ignored
        }
        return wifiInfo != null ? wifiInfo.getSSID() : null;
    }

    /**
     * @return is 2G or other weak net
     */
    public static boolean isWeakNetwork() {
        // Until the first sync the label is "", so this returns true.
        return is2GNetwork || TextUtils.equals(strNetworkType, NETWORK_TYPE_NO_CONNECT);
    }

    /**
     * synchronous network type info
     *
     * @param context
     */
    public static void syncNetworkType(final Context context) {
        try {
            String netWorkTypeSuffix = "";
            // temporary random value while the real type is being resolved
            strNetworkType = String.valueOf(sRandomNetworkType.nextInt());
            // Reset so a previous 2G result does not carry over; only the cellular branch sets it
            // again.
            is2GNetwork = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = cm != null ? cm.getActiveNetworkInfo() : null;
            // An unavailable or disconnected network, or a type other than Wi-Fi or mobile, leaves
            // the suffix "", stored below as the no-connection label.
            if (activeInfo != null && activeInfo.isAvailable() && activeInfo.isConnected()) {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    String ssid = getWifiSSID(context);
                    // An empty SSID gives "wifi_unknown" now; the runnable rereads the SSID 500 ms
                    // later and overwrites the label whatever it holds then.
                    if (TextUtils.isEmpty(ssid)) {
                        netWorkTypeSuffix = "unknown";

                        // wifi network type will be corrected after 500ms
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String ssid = getWifiSSID(context);
                                if (ssid != null) {
                                    //not protected by lock,
                                    //may lead to inconsistency of network type and is2GNetwork
                                    strNetworkType = NETWORK_TYPE_WIFI_PREFIX + ssid;
                                } else {
                                    // Only null is checked here, so an empty SSID becomes "wifi_"
                                    // with nothing after the prefix.
                                    strNetworkType = NETWORK_TYPE_WIFI_PREFIX + "unknown";
                                }
                            }
                        }, 500);

                    } else {
                        netWorkTypeSuffix = ssid;
                    }
                    netWorkTypeSuffix = NETWORK_TYPE_WIFI_PREFIX + netWorkTypeSuffix;
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // A SIM reporting "46001" yields "mobile_unicom"; an empty operator keeps
                    // "mobile_cellphone".
                    netWorkTypeSuffix = OPERATOR_CELLPHONE;
                    String operator = getOperator(context);
                    if (!TextUtils.isEmpty(operator)) {
                        netWorkTypeSuffix = NETWORK_TYPE_MOBILE_PREFIX + operator;
                    }
                    final int subType = activeInfo.getSubtype();
                    // These subtypes and raw subtype 11 mark the connection as 2G without changing
                    // the label.
                    if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                            || subType == TelephonyManager.NETWORK_TYPE_EDGE
                            || subType == TelephonyManager.NETWORK_TYPE_CDMA
                            || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                            || subType == 11) {
                        is2GNetwork = true;
                    }
                }
            }

            //finally, assign to strNetworkType
            strNetworkType = netWorkTypeSuffix;

        } catch (Throwable th) {
            // A Throwable, such as one from a null context, is only logged, leaving the random
            // placeholder in strNetworkType.
            IpcServiceConstants.LOG.log("[NetworkUtil]");
        }
    }
}
