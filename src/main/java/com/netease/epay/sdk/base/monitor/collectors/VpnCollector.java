/*
 * Decides whether a VPN is up using two checks. The first looks for any network that
 * ConnectivityManager reports with the VPN transport. The second scans interface names starting
 * with tun, ppp or pptp. The map gives vpn_active, the matching interface names, and which check
 * detected the VPN first. The interface scan runs even after the first check succeeds, so matching
 * names are listed either way.
 */
package com.netease.epay.sdk.base.monitor.collectors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.netease.epay.sdk.base.util.LogUtil;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VPN检测采集器
 * 通过网络接口、连接状态等方式检测VPN连接
 *
 */
public class VpnCollector {

    /**
     * 检测VPN连接状态
     *
     * @param ctx 应用上下文（用于获取ConnectivityManager）
     * @return 检测结果Map，包含vpn_active、vpn_interfaces、vpn_detected_by字段
     */
    public static Map<String, String> collect(Context ctx) {
        Map<String, String> results = new HashMap<>();
        
        // A null context yields only vpn_active "unknown", with no interface or detector keys.
        if (ctx == null) {
            results.put("vpn_active", "unknown");
            return results;
        }

        List<String> vpnInterfaces = new ArrayList<>();
        String vpnDetectedBy = "none";
        boolean vpnActive = false;

        // ConnectivityManager检测：任一网络带有VPN传输即视为VPN已连接
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable t) {
            LogUtil.w("NetMon", t, "VpnCollector: connectivity check failed");
        }
        if (cm != null) {
            Network[] networks = null;
            try {
                networks = cm.getAllNetworks();
            } catch (Throwable t) {
            }
            if (networks != null) {
                // Each network is checked in its own try, so one failing lookup does not end the
                // loop; the first VPN match breaks out.
                for (Network network : networks) {
                    try {
                        NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            vpnActive = true;
                            vpnDetectedBy = "connectivity_manager";
                            break;
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        }

        // VPN接口检测
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs != null && nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();
                String name = nif.getName();
                if (name != null) {
                    if (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp")) {
                        vpnInterfaces.add(name);
                    }
                }
            }
            // interface_scan is recorded only when ConnectivityManager found nothing, so the first
            // check takes precedence.
            if (!vpnInterfaces.isEmpty() && !vpnActive) {
                vpnActive = true;
                vpnDetectedBy = "interface_scan";
            }
        } catch (Throwable t) {
            LogUtil.w("NetMon", t, "VpnCollector: interface scan failed");
        }

        results.put("vpn_active", String.valueOf(vpnActive));
        // The list's toString gives, for example, "[tun0]", or "[]" when no name matched.
        results.put("vpn_interfaces", vpnInterfaces.toString());
        results.put("vpn_detected_by", vpnDetectedBy);

        return results;
    }
}
