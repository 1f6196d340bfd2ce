/*
 * Classifies the active connection into a small integer code cached in a static field: 0 for none
 * or on error, 1 for other mobile or any other network, 2, 3 and 4 for 2G, 3G and LTE cellular
 * subtypes, and 5 for Wi-Fi.
 */
package com.netease.loginapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeDetector {

    /**
     * -1 means not yet computed; getNetworkType never returns it.
     */
    public static int networkType = -1;

    public static int getNetworkType(Context context) {
        // Refreshes when nothing is cached yet or when the monitor is not registered. getInstance
        // never returns null, so that check is always false.
        if (networkType == -1 || NetDiagnoser.getInstance() == null || !NetDiagnoser.getInstance().networkMonitor.registered) {
            updateNetworkType(context);
        }
        // Guards the result so callers never see the -1 sentinel.
        if (networkType == -1) {
            networkType = 0;
        }
        return networkType;
    }

    /**
     * Synchronized on the class, so refreshes from the monitor's executor and from getNetworkType
     * do not interleave their writes.
     */
    public static synchronized void updateNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both record 0.
            if (manager == null) {
                networkType = 0;
                return;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                networkType = 0;
                return;
            }
            //获取网络类型
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes map by generation: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2;
                // UMTS, EVDO 0/A/B, HSDPA, HSUPA, HSPA, eHRPD, HSPA+ and TD-SCDMA give 3; LTE
                // gives 4.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 2;//2G网络
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        networkType = 3;//3G网络
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = 4;
                        break;
                    // Unlisted subtypes, for example NETWORK_TYPE_NR, fall to the generic mobile
                    // code 1.
                    default:
                        info.getType();
                        info.getSubtype();
                        info.getTypeName();
                        info.getSubtypeName();
                        networkType = 1;//移动网络
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                //WIFI
                networkType = 5;//WIFI网络
            } else {
                //其它
                info.getType();
                info.getTypeName();
                // Ethernet or any other type that is neither mobile nor Wi-Fi is recorded as 1.
                networkType = 1;
            }
        } catch (Exception e) {
            // Any exception, including one from a null context, records 0 rather than propagating.
            networkType = 0;
            e.getMessage();
            NetDiagnoser.getInstance();
        }
    }
}
