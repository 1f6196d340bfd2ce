/*
 * Reports at most one proxy, as proxy_type, proxy_host, proxy_port and proxy_raw. JVM system
 * properties are checked first, in fixed order http, https, socks, and the first with a non-empty
 * host wins. Only when none is set is the default ProxySelector asked about a sample https URI. An
 * empty map means no proxy was found or detection stopped on an error.
 */
package com.netease.epay.sdk.base.monitor.collectors;

import com.netease.epay.sdk.base.util.LogUtil;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代理信息采集器
 * 负责检测系统代理配置
 *
 */
public class ProxyCollector {

    /**
     * 采集代理相关信息
     * 包括系统代理属性和默认ProxySelector的选择结果
     *
     * @return 采集结果Map
     */
    public static Map<String, String> collect() {
        Map<String, String> result = new HashMap<>();

        try {
            String httpHost = System.getProperty("http.proxyHost");
            String httpPort = System.getProperty("http.proxyPort");
            String httpsHost = System.getProperty("https.proxyHost");
            String httpsPort = System.getProperty("https.proxyPort");
            String socksHost = System.getProperty("socksProxyHost");
            String socksPort = System.getProperty("socksProxyPort");

            // A missing port is stored as an empty string: http.proxyHost set without
            // http.proxyPort gives proxy_port "".
            if (httpHost != null && httpHost.length() > 0) {
                result.put("proxy_type", "http");
                result.put("proxy_host", httpHost);
                result.put("proxy_port", httpPort == null ? "" : httpPort);
                result.put("proxy_raw", "http.sysprop");
                return result;
            }
            if (httpsHost != null && httpsHost.length() > 0) {
                result.put("proxy_type", "https");
                result.put("proxy_host", httpsHost);
                result.put("proxy_port", httpsPort == null ? "" : httpsPort);
                result.put("proxy_raw", "https.sysprop");
                return result;
            }
            if (socksHost != null && socksHost.length() > 0) {
                result.put("proxy_type", "socks");
                result.put("proxy_host", socksHost);
                result.put("proxy_port", socksPort == null ? "" : socksPort);
                result.put("proxy_raw", "socks.sysprop");
                return result;
            }
        } catch (Exception e) {
            LogUtil.w("NetMon", e, "ProxyCollector error");
            // A failure while reading properties returns at once, without trying the ProxySelector
            // step.
            return result;
        }

        try {
            // Non-DIRECT entries are taken in list order; the first one with an address wins, and
            // its type is lowercased, so HTTP gives "http" and SOCKS gives "socks".
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI("https://service.example"));
            if (proxies != null && !proxies.isEmpty()) {
                for (Proxy p : proxies) {
                    if (p == null) continue;
                    Proxy.Type t = p.type();
                    if (t == Proxy.Type.DIRECT) continue;
                    // If the address is not an InetSocketAddress, the cast throws and is caught
                    // below, ending the search.
                    InetSocketAddress isa = (InetSocketAddress) p.address();
                    if (isa != null) {
                        result.put("proxy_type", t.name().toLowerCase());
                        result.put("proxy_host", isa.getHostString());
                        result.put("proxy_port", String.valueOf(isa.getPort()));
                        result.put("proxy_raw", "proxyselector");
                        return result;
                    }
                }
            }
        } catch (Throwable t) {
        }

        // A Throwable in the selector step is ignored, and whatever the map holds at that point is
        // returned, here always empty.
        return result;
    }
}
