/*
 * Runs a batch of network diagnostics (ping, network info, network capabilities, name-server tool
 * check and DNS lookups) in parallel on a shared executor, and reports one merged map of string
 * diagnostics through the callback. Each call first passes a gate under orchestrateLock. If a
 * previous batch is still running, the call is answered from the last stored result. If the
 * minimum interval since the last completed batch has not passed, it is also answered from that
 * result, marked as rate limited. Otherwise each enabled collector becomes its own task that
 * writes into a shared concurrent map, and the last task to finish merges that map over the
 * previous result, stores it, fires the callback and clears the running flag.
 */
package com.netease.epay.sdk.base.monitor.impl;

import android.content.Context;

import com.netease.epay.sdk.base.monitor.api.NetMonitorManager;
import com.netease.epay.sdk.base.monitor.collectors.DnsCollector;
import com.netease.epay.sdk.base.monitor.collectors.NetworkCapabilitiesCollector;
import com.netease.epay.sdk.base.monitor.collectors.NetworkInfoCollector;
import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;
import com.netease.epay.sdk.base.monitor.config.PingConfigOpt;
import com.netease.epay.sdk.base.monitor.tools.NsTools;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内部编排器：
 * - submit N 个子任务（并发）执行；
 * - 全部子任务完成后回调 onSuccess；
 * - 支持 3s 最小调用间隔。
 */
public class NetMonitorOrchestrator {
    /**
     * Single shared instance, so the cached result, timestamps and running flag below apply to
     * every caller of getInstance.
     */
    private static NetMonitorOrchestrator instance;

    // 并发控制：同一时间只允许一个编排线程执行
    private final Object orchestrateLock = new Object();
    /**
     * Set under orchestrateLock when a batch starts, and cleared by finish or by the no-collector
     * branch; while it is true, new calls are answered from lastResult and start no collectors.
     */
    private volatile boolean isOrchestrateRunning = false;

    // 存储最终结果：调用时间戳 + diagnostics 结果
    private volatile long lastCollectionTs = 0L;
    /**
     * Snapshot of the last completed merged result with the status markers stripped. It is only
     * ever replaced as a whole, and readers copy it before adding markers. lastCollectionTs above
     * holds when that batch finished, not when it started, and stays 0 until the first batch
     * finishes.
     */
    private volatile Map<String, String> lastResult = new HashMap<>();

    /**
     * Id of the batch that produced lastResult; it is empty until the first finish, and in that
     * case the concurrent branch falls back to the id of the current call.
     */
    private volatile String lastTaskId = "";

    // 最小调用间隔（毫秒）
    private static final long DEFAULT_MIN_CALL_INTERVAL_MS = 3000L;

    // 固定容量为 6 的信号量；每个采集任务占用 1 个席位
    private final java.util.concurrent.Semaphore semaphore = new java.util.concurrent.Semaphore(6);

    /**
     * Private, so instances come only from getInstance.
     */
    private NetMonitorOrchestrator() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized NetMonitorOrchestrator getInstance() {
        if (instance == null) {
            instance = new NetMonitorOrchestrator();
        }
        return instance;
    }

    /**
     * Cached and rejected answers reach cb on the calling thread before this returns, while a full
     * batch reaches cb later from whichever executor thread finishes last. A null cb still runs
     * the batch and updates the stored result.
     */
    public String orchestrate(final Context ctx,
                              final NetMonitorConfig config,
                              final NetMonitorManager.NetMonitorCallback cb) {
        // The id is the current time in milliseconds, so two calls made in the same millisecond
        // get equal ids.
        final String taskId = String.valueOf(System.currentTimeMillis());

        // A null config is reported as failure -1 and leaves the shared state and the running flag
        // untouched.
        if (config == null) {
            if (cb != null) cb.onFailure(-1, "config is null");
            return taskId;
        }

        // 并发控制：检查是否已有编排过程在执行
        synchronized (orchestrateLock) {
            // Read once and reused both for the interval check and for the elapsed value reported
            // to the caller.
            final long currentTime = System.currentTimeMillis();
            // This call does not wait for the running batch; it answers at once.
            if (isOrchestrateRunning) {
                // Example: while the very first batch is still running, lastTaskId is "" and the
                // id of this call is reported instead.
                String resolvedTaskId = (lastTaskId != null && lastTaskId.length() > 0) ? lastTaskId : taskId;
                LogUtil.w("NetMon",
                        String.format("orchestrate already running, returning last result for taskId: %s (last_ts: %d)",
                                resolvedTaskId, lastCollectionTs));

                // 直接返回上一次结果
                if (cb != null) {
                    // 检查 lastResult 是否包含有效数据（是否已完成执行）
                    if (lastResult == null || lastResult.isEmpty()
                            || (!lastResult.containsKey("network_capabilities_raw")
                            && !lastResult.containsKey("systemdns"))) {
                        // 没有有效数据，直接返回并发拒绝结果
                        final NetMonitorManager.NetMonitorResult result = new NetMonitorManager.NetMonitorResult();
                        // Reached when lastResult is empty, or holds neither
                        // network_capabilities_raw nor systemdns. The caller then gets a rejection
                        // kind whose diagnostics carry only the reason and the last timestamp.
                        result.taskId = resolvedTaskId;
                        result.kind = "composite_concurrent_denied";
                        result.diagnostics = new HashMap<>();
                        result.diagnostics.put("reason", "concurrent_call_denied");
                        result.diagnostics.put("last_collection_ts", String.valueOf(lastCollectionTs));
                        cb.onSuccess(result);
                        // Returns without starting collectors, and isOrchestrateRunning stays as
                        // the running batch set it.
                        return resolvedTaskId;
                    }

                    // 有上一次结果，返回上一次结果
                    final NetMonitorManager.NetMonitorResult result = new NetMonitorManager.NetMonitorResult();
                    result.taskId = resolvedTaskId;
                    // The kind stays composite here, so callers can tell this cached answer apart
                    // only by its concurrent_call_denied and cached_from_ts entries.
                    result.kind = "composite";
                    // 返回上一次的结果，并添加缓存标记
                    result.diagnostics = new HashMap<>(lastResult);
                    // The copy keeps these markers out of the stored lastResult.
                    result.diagnostics.put("cached_from_ts", String.valueOf(lastCollectionTs));
                    // 添加提示信息，表明本次调用因为并发而返回了上一次结果
                    result.diagnostics.put("concurrent_call_denied", "true");
                    cb.onSuccess(result);
                }
                // With a null cb nothing is reported, but the id of the running batch is still
                // returned.
                return resolvedTaskId;
            }

            // 最小调用间隔控制
            final long minIntervalMs = Math.max(config.getMinCollectionIntervalMs(), DEFAULT_MIN_CALL_INTERVAL_MS);
            // The effective interval is the larger of the configured value and 3000 ms, counted
            // from when the last batch finished. Example: a configured 1000 gives 3000; with the
            // last finish at 10000 and now at 12000, elapsed is 2000 < 3000, so the cached result
            // is returned with rate_limited and elapsed_ms 2000. A lastCollectionTs of 0 skips
            // this check.
            if (lastCollectionTs > 0 && (currentTime - lastCollectionTs) < minIntervalMs) {
                LogUtil.d("NetMon",
                        String.format("Rate limited: last=%d, now=%d, interval=%d, elapsed=%d",
                                lastCollectionTs, currentTime, minIntervalMs, currentTime - lastCollectionTs));

                // 返回上一次结果，避免频繁调用
                if (cb != null) {
                    final NetMonitorManager.NetMonitorResult result = new NetMonitorManager.NetMonitorResult();
                    // Unlike the concurrent branch, this reports the fresh id of this call, not
                    // the id of the cached batch.
                    result.taskId = taskId;
                    result.kind = "composite_cached";
                    // 返回上一次的结果，并添加缓存标记
                    result.diagnostics = new HashMap<>(lastResult);
                    result.diagnostics.put("cached_from_ts", String.valueOf(lastCollectionTs));
                    // 添加提示信息，表明本次调用因为频率限制而返回了上一次结果
                    result.diagnostics.put("rate_limited", "true");
                    result.diagnostics.put("elapsed_ms", String.valueOf(currentTime - lastCollectionTs));
                    cb.onSuccess(result);
                }
                return taskId;
            }

            // 标记编排过程开始执行
            isOrchestrateRunning = true;
            // From here the flag stays set until finish or the zero-collector branch clears it.
            LogUtil.d("NetMon",
                    String.format("Starting orchestrate execution for taskId: %s (last_ts: %d, now: %d)",
                            taskId, lastCollectionTs, currentTime));
        }

        // 配置超时时间（毫秒）
        final long collectionTimeoutMs = config.getCollectionTimeoutMs() > 0 ? config.getCollectionTimeoutMs() : 5000L;

        // 汇总结果容器（并发安全）
        final Map<String, String> aggregate = new ConcurrentHashMap<>();
        // 本轮需从上一次结果中移除的键（本轮结果写入 aggregate 后会重新覆盖）
        final java.util.Set<String> staleKeys = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        // Read once, so the count below and the submission checks use the same values.
        final boolean enablePing = config.isEnablePing();
        final boolean enableNetworkInfo = config.isEnableNetworkInfo();
        final boolean enableNsTools = config.isEnableNsTools();
        final boolean enableNetworkCapabilities = config.isEnableNetworkCapabilities();
        final boolean enableDns = config.isEnableDns();

        // 统计启用的子任务数
        final int taskCount = (enablePing ? 1 : 0)
                + (enableNetworkInfo ? 1 : 0)
                + (enableNsTools ? 1 : 0)
                + (enableNetworkCapabilities ? 1 : 0)
                + (enableDns ? 1 : 0);

        // staleKeys names the error and warning keys of enabled collectors that should be dropped
        // from the previous result, so an old error disappears when this run does not repeat it.
        // Keys of disabled collectors are not listed and carry over from lastResult. Ping keys are
        // added later, once the ping outcome is known.
        if (enableNetworkInfo) staleKeys.add("nds_error");
        if (enableNetworkCapabilities) {
            staleKeys.add("networkcapabilities_error");
            staleKeys.add("networkcapabilities_warning");
        }
        if (enableNsTools) staleKeys.add("nstool_error");
        if (enableDns) {
            staleKeys.add("dns_error");
            staleKeys.add("dns_warning");
        }

        // Runs on the thread whose onTaskDone call brings remaining to zero, after every submitted
        // task has finished its own work.
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                try {
                    // 合并上一次的结果与本轮汇聚结果，避免覆盖
                    final Map<String, String> merged = new java.util.HashMap<>(lastResult);
                    merged.keySet().removeAll(staleKeys);
                    for (java.util.Map.Entry<String, String> e : aggregate.entrySet()) {
                        merged.put(e.getKey(), e.getValue());
                    }

                    final NetMonitorManager.NetMonitorResult result = new NetMonitorManager.NetMonitorResult();
                    result.taskId = taskId;
                    // 完整复合采集
                    result.kind = "composite";
                    // 输出合并后的全量诊断
                    result.diagnostics = merged;
                    // Composite results report latencyMs as 0; per-collector timings live in the
                    // diagnostics.
                    result.latencyMs = 0L;

                    // 存储结果：复制一份并移除状态字段
                    final Map<String, String> storedResult = new HashMap<>(merged);
                    // Marker keys used by the cached answers are stripped so they never enter the
                    // stored snapshot.
                    storedResult.remove("concurrent_call_denied");
                    storedResult.remove("cached_from_ts");
                    storedResult.remove("rate_limited");
                    storedResult.remove("elapsed_ms");
                    // 移除并发拒绝标记的 ping_kind，不影响 diagnostics 返回
                    if ("composite_concurrent_denied".equals(storedResult.get("ping_kind"))) {
                        storedResult.remove("ping_kind");
                    }

                    // State is published before the callback runs. A call made from inside
                    // onSuccess therefore sees the new result, but still finds the running flag
                    // set and gets the concurrent answer.
                    lastTaskId = taskId;
                    lastCollectionTs = System.currentTimeMillis();
                    lastResult = storedResult;
                    if (cb != null) {
                        cb.onSuccess(result);
                    }
                    LogUtil.d("NetMon", "Orchestrate execution completed for taskId: " + taskId);
                } catch (Throwable t) {
                    // A failure while merging or inside the callback is only logged; the finally
                    // block still clears the running flag, so later calls are not blocked.
                    LogUtil.w("NetMon", t, "finish runnable failed for taskId: " + taskId);
                } finally {
                    // 释放锁，允许下次调用
                    synchronized (orchestrateLock) {
                        isOrchestrateRunning = false;
                        LogUtil.d("NetMon", "Released orchestrate lock for taskId: " + taskId);
                    }
                }
            }
        };

        // With no collector enabled nothing would reach finish, so the flag is cleared here and
        // the call fails with -2.
        if (taskCount == 0) {
            synchronized (orchestrateLock) {
                isOrchestrateRunning = false;
                LogUtil.w("NetMon", "No collectors enabled, released orchestrate lock for taskId: " + taskId);
            }
            if (cb != null) cb.onFailure(-2, "no collectors enabled");
            return taskId;
        }

        // Each task decrements this once in its finally block; the atomic decrement means only the
        // last of those calls reaches zero and runs finish.
        final AtomicInteger remaining = new AtomicInteger(taskCount);
        final Runnable onTaskDone = new Runnable() {
            @Override
            public void run() {
                if (remaining.decrementAndGet() <= 0) {
                    finish.run();
                }
            }
        };

        // ping（如果启用）
        if (enablePing) {
            final PingConfigOpt opt = config.getPingConfigOpt();
            // Each collector gets its own executor task. The task holds one semaphore permit and
            // releases it in its finally block before signalling completion, so the permit is free
            // again by the time finish runs.
            MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        // Six permits cover the five collectors at most that one batch can count.
                        semaphore.acquire();
                        // PingWorker runs synchronously on this pool thread and calls back before
                        // run returns, so aggregate and staleKeys are updated before onTaskDone.
                        new PingWorker(taskId, opt, new PingWorker.Callback() {
                            @Override
                            public void onData(boolean ok, Map<String, String> diagnostics) {
                                // An empty report leaves aggregate and staleKeys unchanged, so the
                                // previous ping keys carry over as they were.
                                if (diagnostics == null || diagnostics.isEmpty()) {
                                    LogUtil.w("NetMon", "PingWorker returned empty diagnostics data");
                                    return;
                                }

                                // The ok flag decides which previous ping keys are stale; the new
                                // diagnostics are merged afterwards either way.
                                if (ok) {
                                    // 成功时，不覆盖/不下发失败键：清理历史 ping 失败记录
                                    staleKeys.add("ping_error");
                                    staleKeys.add("ping_error_code");
                                    LogUtil.d("NetMon", "PingWorker success - cleared previous failure records");
                                } else {
                                    // 失败时，不覆盖/不下发成功键：清理历史 ping 成功记录
                                    staleKeys.add("ping_latency_ms");
                                    // Reads the snapshot once. The previous ping_kind is marked
                                    // stale only if it named a successful probe (icmp or a tcp
                                    // port), so an earlier failure kind is kept unless this run
                                    // overwrites it.
                                    final Map<String, String> previous = lastResult;
                                    if (previous.containsKey("ping_kind")) {
                                        // 仅当是success相关的ping_kind时才移除（icmp, tcp端口号等）
                                        String currentPingKind = previous.get("ping_kind");
                                        if ("icmp".equals(currentPingKind) || currentPingKind.startsWith("tcp")) {
                                            staleKeys.add("ping_kind");
                                            LogUtil.d("NetMon", "PingWorker failure - cleared previous success ping_kind: " + currentPingKind);
                                        }
                                    }
                                    // ping_status 是共享字段，失败时清理（由 PingWorker 根据成功/失败重新设置）
                                    staleKeys.add("ping_status");
                                    LogUtil.d("NetMon", "PingWorker failure - cleared previous success records");
                                }

                                // 合并 diagnostics 到 aggregate
                                aggregate.putAll(diagnostics);
                                LogUtil.d("NetMon", "ping result: " + diagnostics);
                            }

                        }).run();
                    } finally {
                        try {
                            semaphore.release();
                        } catch (Exception ignore) {
                        }
                        // Called in finally, so the count still moves if the worker throws.
                        onTaskDone.run();
                    }
                    return null;
                }
            });
        }

        // NDS 采样（线程池）
        if (enableNetworkInfo) {
            // The same timeout applies to each collector separately, not to the batch as a whole.
            final long perCollectorTimeoutMs = collectionTimeoutMs; // 单次采集超时上限
            MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        semaphore.acquire();
                        Runnable collectTask = new Runnable() {
                            @Override
                            public void run() {
                                // The collector runs as a second task on the same executor so that
                                // this thread can stop waiting after the timeout; an exception
                                // inside the collector becomes a null result.
                                java.util.concurrent.Future<Map<String, String>> future = MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Map<String, String>>() {
                                    @Override
                                    public Map<String, String> call() {
                                        try {
                                            return NetworkInfoCollector.collect(config, ctx);
                                        } catch (Exception e) {
                                            LogUtil.w("NetMon", e, "NetworkInfoCollector exception");
                                            return null;
                                        }
                                    }
                                });
                                try {
                                    // Any exception from the wait, timeout included, is recorded
                                    // as nds_error timeout; a null result adds nothing.
                                    Map<String, String> nds = future.get(perCollectorTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
                                    if (nds != null) aggregate.putAll(nds);
                                } catch (Exception timeout) {
                                    aggregate.put("nds_error", "timeout");
                                }
                            }
                        };
                        collectTask.run();
                    } finally {
                        try {
                            semaphore.release();
                        } catch (Exception ignore) {
                        }
                        onTaskDone.run();
                    }
                    return null;
                }
            });
        }

        // NetworkCapabilities 采样（线程池）
        if (enableNetworkCapabilities) {
            final long perCollectorTimeoutMs = collectionTimeoutMs; // 单次采集超时上限
            MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        semaphore.acquire();
                        try {
                            long startTime = System.currentTimeMillis();
                            // Runs inline on this thread with no cut-off; the threshold is checked
                            // only after the collector returns.
                            Map<String, String> nc = NetworkCapabilitiesCollector.collect(ctx,
                                    config.getNetworkCapabilitiesConfig());
                            long duration = System.currentTimeMillis() - startTime;

                            if (nc != null) {
                                aggregate.putAll(nc);
                                LogUtil.d("NetMon",
                                        String.format("NetworkCapabilitiesCollector completed successfully in %dms", duration));
                            } else {
                                LogUtil.w("NetMon", "NetworkCapabilitiesCollector returned null result");
                            }

                            // 检查是否超时（仅警告，不中断）
                            if (duration > perCollectorTimeoutMs) {
                                LogUtil.w("NetMon",
                                        String.format("NetworkCapabilitiesCollector took %dms (timeout threshold: %dms)", duration, perCollectorTimeoutMs));
                                // Going over the threshold only adds a warning, and the collected
                                // values are kept. Example: with a threshold of 5000 and a run of
                                // 6200 ms, the values are merged along with
                                // networkcapabilities_warning slow_execution.
                                aggregate.put("networkcapabilities_warning", "slow_execution");
                            }
                        } catch (Exception e) {
                            LogUtil.w("NetMon", e, "NetworkCapabilitiesCollector exception");
                            // Only the message is recorded. Because only the error and warning
                            // keys were marked stale, capability keys from lastResult stay in the
                            // merged result.
                            aggregate.put("networkcapabilities_error", "exception: " + e.getMessage());
                        }
                    } finally {
                        try {
                            semaphore.release();
                        } catch (Exception ignore) {
                        }
                        onTaskDone.run();
                    }
                    return null;
                }
            });
        }

        // nstool 检测（等待回调，超时记录错误）
        if (enableNsTools) {
            final long perCollectorTimeoutMs = collectionTimeoutMs; // 单次采集超时上限
            MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        semaphore.acquire();
                        // The latch lets this thread wait, with a timeout, for the NsTools
                        // callback.
                        final CountDownLatch latch = new CountDownLatch(1);
                        Runnable nsTask = new Runnable() {
                            @Override
                            public void run() {
                                NsTools.check(new NsTools.CheckCallback() {
                                    @Override
                                    public void onData(int resultCode, Map<String, String> systemDns) {
                                        if (systemDns != null) aggregate.putAll(systemDns);
                                        // nstool_code is written on every callback, even when
                                        // systemDns is null.
                                        aggregate.put("nstool_code", String.valueOf(resultCode));
                                        latch.countDown();
                                    }
                                });
                            }
                        };
                        nsTask.run();
                        try {
                            // Waits at most the timeout; if no callback has arrived by then,
                            // nstool_error timeout is recorded and the task completes.
                            boolean done = latch.await(perCollectorTimeoutMs, java.util.concurrent.TimeUnit.MILLISECONDS);
                            if (!done) {
                                aggregate.put("nstool_error", "timeout");
                            }
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag; no error key is written in this case.
                            Thread.currentThread().interrupt();
                            LogUtil.w("NetMon", e, "nsTask interrupted");
                        }
                    } finally {
                        try {
                            semaphore.release();
                        } catch (Exception ignore) {
                        }
                        onTaskDone.run();
                    }
                    return null;
                }
            });
        }

        // DNS 采样（域名列表来自配置）
        if (enableDns) {
            MonitorExecutor.getInstance().submit(new java.util.concurrent.Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        semaphore.acquire();
                        try {
                            long startTime = System.currentTimeMillis();
                            Map<String, String> dnsResult = null;
                            // A null or empty domain list in config skips the lookup, leaving
                            // dnsResult null.
                            if (config.getDnsDomains() != null && !config.getDnsDomains().isEmpty()) {
                                dnsResult = DnsCollector.collectBatch(config.getDnsDomains());
                            } else {
                                LogUtil.d("NetMon", "DNS collector enabled but no domains configured");
                            }

                            long duration = System.currentTimeMillis() - startTime;

                            if (dnsResult != null && !dnsResult.isEmpty()) {
                                aggregate.putAll(dnsResult);
                                LogUtil.d("NetMon",
                                        String.format("DnsCollector completed successfully in %dms, found %d entries",
                                                duration, dnsResult.size()));
                            } else {
                                LogUtil.d("NetMon",
                                        String.format("DnsCollector completed in %dms but returned no results", duration));
                                // The same dns_status value is written whether no domains were
                                // configured or the batch lookup returned nothing.
                                aggregate.put("dns_status", "no_domains_configured");
                            }

                            // 检查是否超时（仅警告，不中断）
                            if (duration > collectionTimeoutMs) {
                                LogUtil.w("NetMon",
                                        String.format("DnsCollector took %dms (timeout threshold: %dms)",
                                                duration, collectionTimeoutMs));
                                // The threshold is the overall collectionTimeoutMs; going over it
                                // only adds a warning.
                                aggregate.put("dns_warning", "slow_execution");
                            }
                        } catch (Exception e) {
                            LogUtil.w("NetMon", e, "DnsCollector exception");
                            // Only the message is recorded; earlier DNS keys other than dns_error
                            // and dns_warning carry over from lastResult.
                            aggregate.put("dns_error", "exception: " + e.getMessage());
                        }
                    } finally {
                        try {
                            semaphore.release();
                        } catch (Exception ignore) {
                        }
                        onTaskDone.run();
                    }
                    return null;
                }
            });
        }

        // Returned right after the tasks are submitted; the batch result arrives later through cb.
        return taskId;
    }
}
