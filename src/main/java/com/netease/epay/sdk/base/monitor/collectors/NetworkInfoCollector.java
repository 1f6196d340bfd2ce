/*
 * Merges the proxy and VPN collector maps into one. VPN entries are put last, so a shared key
 * would keep its VPN value; the keys these two collectors produce do not overlap.
 */
package com.netease.epay.sdk.base.monitor.collectors;

import android.content.Context;

import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;

import java.util.HashMap;
import java.util.Map;

public class NetworkInfoCollector {
    
    
    public static Map<String, String> collect(NetMonitorConfig monitorConfig, Context context) {
        Map<String, String> networkInfo = new HashMap<>();
        
        // 代理检测
        Map<String, String> proxyInfo = ProxyCollector.collect();
        networkInfo.putAll(proxyInfo);
        
        // VPN检测
        Map<String, String> vpnInfo = VpnCollector.collect(context);
        networkInfo.putAll(vpnInfo);

        return networkInfo;
    }
    
}
