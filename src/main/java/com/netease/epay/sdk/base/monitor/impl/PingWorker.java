/*
 * Probes whether one host can be reached and reports a string diagnostics map, with an ok flag,
 * through Callback. It first tries InetAddress.isReachable, then TCP connects to port 80 and then
 * 443, and stops at the first success. Outcomes after a valid host that do not throw are enriched
 * with NetworkInfoCollector data gathered for that host. Every exit path hands a diagnostics map
 * to the callback when one is set.
 */
package com.netease.epay.sdk.base.monitor.impl;

import com.netease.epay.sdk.base.monitor.collectors.NetworkInfoCollector;
import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;
import com.netease.epay.sdk.base.monitor.config.PingConfigOpt;
import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ping策略：优先ICMP可达性，失败再逐端口TCP 80/443，并在结果中由NDS补充网络信息。
 */
public class PingWorker implements Runnable {

    /**
     * ok is true only for the ICMP and TCP successes; every map passed from this class holds at
     * least the ping_kind key.
     */
    public interface Callback {
        void onData(boolean ok, Map<String, String> diagnostics);
    }

    private final String taskId;
    private final PingConfigOpt opt;
    private final Callback cb;

    public PingWorker(String taskId, PingConfigOpt opt, Callback cb) {
        this.taskId = taskId;
        this.opt = opt;
        this.cb = cb;
    }

    @Override
    public void run() {
        // Latency is measured from here, so it includes name resolution and, on the TCP path, the
        // time spent on the failed reachability attempt. Example: the probe gives up after a 1000
        // ms timeout and port 80 connects 40 ms later, so ping_latency_ms is about 1040.
        final long start = System.currentTimeMillis();
        // A missing config or host is reported as failure code -1, with no network data.
        if (opt == null || opt.getHost() == null) {
            Map<String, String> fail = new HashMap<>();
            fail.put("ping_kind", "ping_error");
            fail.put("ping_error", "invalid opt or host");
            fail.put("ping_error_code", "-1");
            if (cb != null) {
                cb.onData(false, fail);
            }
            return;
        }

        final String host = opt.getHost();
        try {
            // 1) 首选 InetAddress.isReachable() 实现 ICMP
            boolean reachable = false;
            // A host that cannot be resolved throws here and ends in the outer catch, with
            // ping_kind ping_exception and code -3.
            InetAddress addr = InetAddress.getByName(host);
            try {
                // An IOException from the probe is logged and counted as not reachable, so the TCP
                // ports are still tried.
                reachable = addr.isReachable(opt.getTimeoutMs());
            } catch (IOException ioiex) {
                LogUtil.w("NetMon", "isReachable threw: %s", ioiex.getMessage());
            }

            if (reachable) {
                long end = System.currentTimeMillis();
                long latency = end - start;
                // A temporary config whose only DNS domain is the probed host; the collector is
                // called without a Context.
                NetMonitorConfig tmp = new NetMonitorConfig();
                List<String> dns = new ArrayList<>(1);
                dns.add(host);
                tmp.setDnsDomains(dns);
                Map<String, String> diag = NetworkInfoCollector.collect(tmp, null);
                if (diag == null) diag = new HashMap<>();
                // ping_status 0 marks success; keys put after collection override any same-named
                // keys from the collector.
                diag.put("ping_kind", "icmp");
                diag.put("ping_latency_ms", String.valueOf(latency));
                diag.put("ping_status", "0");
                if (cb != null) {
                    cb.onData(true, diag);
                }
                return;
            }

            // 2) ICMP失败，进入逐端口TCP尝试 80/443
            int[] ports = new int[]{80, 443};
            // Ports are tried in order, and the first successful connect returns; a failed connect
            // is logged and the next port is tried.
            for (int port : ports) {
                Socket socket = null;
                try {
                    socket = new Socket();
                    // 建立连接，失败抛出异常；成功后关闭
                    socket.connect(new InetSocketAddress(host, port), opt.getTimeoutMs());
                    long end = System.currentTimeMillis();
                    long latency = end - start;
                    NetMonitorConfig tmp = new NetMonitorConfig();
                    List<String> dns = new ArrayList<>(1);
                    dns.add(host);
                    tmp.setDnsDomains(dns);
                    Map<String, String> diag = NetworkInfoCollector.collect(tmp, null);
                    if (diag == null) diag = new HashMap<>();
                    diag.put("ping_kind", "tcp" + port);
                    diag.put("ping_latency_ms", String.valueOf(latency));
                    diag.put("ping_status", "0");
                    if (cb != null) {
                        cb.onData(true, diag);
                    }
                    return;
                } catch (IOException ioe) {
                    LogUtil.w("NetMon", "tcp connect to %s:%d failed: %s", host, port, ioe.getMessage());
                    // 尝试下一个端口
                } finally {
                    // Also runs on success, because return passes through finally, so each opened
                    // socket is closed.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            }

            // 3) 全部失败：ping_kind=ping_failed，不设置ping_error_code字段；仅保留友好提示到ping_error
            long end = System.currentTimeMillis();
            // Full failure still reports latency and network info, with ping_status -2 and
            // ping_error unreachable, but no ping_error_code.
            long latency = end - start;
            NetMonitorConfig tmp = new NetMonitorConfig();
            List<String> dns = new ArrayList<>(1);
            dns.add(host);
            tmp.setDnsDomains(dns);
            Map<String, String> diag = NetworkInfoCollector.collect(tmp, null);
            if (diag == null) diag = new HashMap<>();
            diag.put("ping_kind", "ping_failed");
            diag.put("ping_error", "unreachable");
            diag.put("ping_latency_ms", String.valueOf(latency));
            diag.put("ping_status", "-2");
            if (cb != null) {
                cb.onData(false, diag);
            }
            return;
        } catch (Exception ex) {
            // Catches failures outside the per-port handling, such as name resolution or a
            // collector exception; the report carries no network data and code -3.
            LogUtil.w("NetMon", ex, "PingWorker error");
            Map<String, String> fail = new HashMap<>();
            fail.put("ping_kind", "ping_exception");
            fail.put("ping_error", ex.getMessage() != null ? ex.getMessage() : "unknown");
            fail.put("ping_error_code", "-3");
            if (cb != null) {
                cb.onData(false, fail);
            }
            return;
        }

    }
}
