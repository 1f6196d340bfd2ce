/*
 * Resolves host names twice, once through the platform resolver and once through DnsUtil, and
 * flattens the addresses into a string map. collect wraps a single host in a list and delegates to
 * collectBatch, which does all the work. Both methods block on network lookups, so they belong on
 * a background thread.
 */
package com.netease.epay.sdk.base.monitor.collectors;

import com.netease.epay.sdk.base.util.LogUtil;

import epay.core.DnsUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DNS采集器
 * 负责采集域名的DNS解析信息：系统DNS、OkHttp DNS
 *
 */
public class DnsCollector {

    /**
     * 采集域名的DNS解析信息
     * 注意：getAllByName阻塞可达数秒，需在异步回调中调用，禁止在主线程执行
     *
     * @param host 目标域名
     * @return 采集结果Map
     */
    public static Map<String, String> collect(String host) {
        // A one-element list lets the single-host case reuse the batch path, so keys and formats
        // match; a null host is skipped there and yields an empty map.
        List<String> hosts = new ArrayList<>(1);
        hosts.add(host);
        return collectBatch(hosts);
    }

    /**
     * 批量采集多个域名的DNS解析信息
     * 注意：此方法阻塞可达 N×数秒，需在异步回调中调用
     *
     * @param hosts 要解析的域名列表
     * @return 采集结果Map，包含系统DNS和OkHttp DNS的解析结果
     */
    public static Map<String, String> collectBatch(List<String> hosts) {
        Map<String, String> result = new HashMap<>();

        // Null or empty input gives an empty map rather than null.
        if (hosts == null || hosts.isEmpty()) {
            return result;
        }

        StringBuilder systemDnsResults = new StringBuilder();
        StringBuilder okDnsResults = new StringBuilder();
        StringBuilder errorSystem = new StringBuilder();
        StringBuilder errorOkdns = new StringBuilder();

        for (String hostStr : hosts) {
            // A null entry is skipped without recording any error.
            if (hostStr == null) {
                continue;
            }

            // 1) 系统DNS解析
            try {
                InetAddress[] systemipList = InetAddress.getAllByName(hostStr);
                StringBuilder sipAll = new StringBuilder();
                for (InetAddress sa : systemipList) {
                    if (sipAll.length() > 0) {
                        sipAll.append(",");
                    }
                    sipAll.append(sa.getHostAddress());
                }
                String systemEntity = hostStr + "/" + sipAll.toString();
                if (systemDnsResults.length() > 0) {
                    systemDnsResults.append(";");
                }
                systemDnsResults.append(systemEntity);

                // OkHttp DNS解析
                try {
                    // The DnsUtil lookup sits inside the system lookup's try, so it runs only
                    // after the system lookup succeeded. A host whose system lookup throws gets no
                    // second attempt. A null or empty list adds nothing and records no error.
                    List<InetAddress> okdnsList = DnsUtil.resolve(hostStr);
                    if (okdnsList != null && !okdnsList.isEmpty()) {
                        StringBuilder okdipAll = new StringBuilder();
                        for (InetAddress inetAddr : okdnsList) {
                            if (okdipAll.length() > 0) {
                                okdipAll.append(",");
                            }
                            okdipAll.append(inetAddr.getHostAddress());
                        }
                        String okdnsEntity = hostStr + "/" + okdipAll.toString();
                        if (okDnsResults.length() > 0) {
                            okDnsResults.append(";");
                        }
                        okDnsResults.append(okdnsEntity);
                    }
                } catch (Throwable t) {
                    // Catching Throwable keeps a failure in the second lookup inside okdns_errors,
                    // and the system result already appended for this host is kept.
                    LogUtil.w("NetMon", t, "OkHttp DNS lookup failed for " + hostStr);
                    if (errorOkdns.length() > 0) {
                        errorOkdns.append(";");
                    }
                    errorOkdns.append(hostStr + ":" + t.getMessage());
                }
            } catch (Exception e) {
                // Errors are stored as host:message; an exception without a message gives
                // host:null.
                LogUtil.w("NetMon", e, String.format("DnsCollector failed for host=%s", hostStr));
                if (errorSystem.length() > 0) {
                    errorSystem.append(";");
                }
                errorSystem.append(hostStr + ":" + e.getMessage());
            }
        }

        // 汇总结果
        if (systemDnsResults.length() > 0) {
            // Each key is put only when its builder is non-empty, so callers must read an absent
            // key as "no data of this kind".
            result.put("systemdns", systemDnsResults.toString());
        }
        if (okDnsResults.length() > 0) {
            result.put("okdns", okDnsResults.toString());
        }
        if (errorSystem.length() > 0) {
            result.put("dns_errors", errorSystem.toString());
        }
        if (errorOkdns.length() > 0) {
            result.put("okdns_errors", errorOkdns.toString());
        }

        return result;
    }

}
