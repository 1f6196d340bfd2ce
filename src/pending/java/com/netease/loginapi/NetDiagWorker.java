/*
 * Runs network diagnostics as a queue consumer on its own thread. run blocks on the shared queue,
 * skips tasks without a result holder, records the current network type on each task and builds a
 * DiagResult through buildResult. buildResult drives the NetDiagnose singleton for traceroute,
 * ping and name-server checks, then rates the ping output. The result is turned into JSON and
 * handed to the holder's callback, cast to DiagCallback. Setting cancelled or interrupting the
 * thread ends the loop, and a task taken after cancellation is dropped.
 */
package com.netease.loginapi;

import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.regex.Matcher;

import org.json.JSONException;

public class NetDiagWorker implements Runnable {
    public BlockingQueue<DiagTask> queue;

    /**
     * Volatile so that a flag set from another thread is seen by the loop; it is checked before
     * and after each blocking take.
     */
    public volatile boolean cancelled = false;

    public NetDiagWorker(BlockingQueue<DiagTask> queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (!cancelled && !Thread.currentThread().isInterrupted()) {
            DiagTask diagTask = null;
            DiagResult test;
            try {
                // take blocks until a task arrives; setting cancelled alone does not wake it, only
                // an interrupt or a new task does.
                diagTask = queue.take();
                if (cancelled) {
                    test = null;
                } else {
                    ResultHolder holder = diagTask.holder;
                    // Tasks without a holder are not diagnosed at all, since there is nowhere to
                    // deliver the result.
                    if (holder == null) {
                        test = null;
                    } else {
                        // 检测网络类型
                        diagTask.networkType = NetTypeHelper.getNetworkType(URSdk.getContext());
                        // 开始诊断
                        test = buildResult(diagTask);
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored here, so the loop ends on the next check.
                Thread.currentThread().interrupt();
                Composer.logError(e.getMessage());
                test = null;
            } catch (Exception e) {
                // Any other failure, including errors thrown inside buildResult, is logged and
                // leaves test null, so no callback fires for that task.
                Composer.logError(e.getMessage());
                test = null;
            }
            try {
                // 返回结果
                if (!cancelled && diagTask != null) {
                    ResultHolder holder = diagTask.holder;
                    if (holder != null) {
                        // A null result or a missing callback skips delivery and goes straight to
                        // the next take.
                        if (test == null || holder.callback == null) {
                            continue;
                        }
                        String json;
                        try {
                            json = DiagnoseJsonFormatter.toJson(test);
                        } catch (JSONException e) {
                            // A formatting error is still delivered, as a string starting with
                            // "error: ".
                            json = "error: " + e.toString();
                        }
                        ((DiagCallback) holder.callback).onResult(json);
                    }
                }
            } catch (Exception e) {
                // Errors from the DiagCallback cast or from the callback itself are logged, so one
                // bad callback does not stop the worker.
                Composer.logError(e.getMessage());
            }
        }
    }

    public final DiagResult buildResult(DiagTask task) {
        NetDiagnose base = NetDiagnose.getInstance();
        // NetDiagnose is a shared singleton whose traceroute writes into tracerouteResult, so it
        // is cleared first; otherwise a DNS or PING task would report the previous task's route.
        base.tracerouteResult = "";
        DiagnoseRequest diagRequest = task.request;
        if (diagRequest == null) {
            // A task without a request yields null, which run treats as nothing to deliver.
            return null;
        }
        DiagResult result = new DiagResult();
        result.startTime = System.currentTimeMillis();
        result.url = diagRequest.url;
        result.networkType = task.networkType;
        result.tag = task.tag;
        result.extra = diagRequest.extra;
        result.remark = diagRequest.remark;
        String pingResult = "";
        String nsInfo = "";
        switch (task.type) {
            // All and any unlisted type run traceroute, ping and the name-server lookup in that
            // order; each other case runs just one check.
            case All:
            default:
                base.traceroute(diagRequest.getHost());
                pingResult = NetDiagnose.ping(diagRequest.getHost());
                nsInfo = base.getNsInfo();
                break;
            case DNS:
                nsInfo = base.getNsInfo();
                break;
            case PING:
                pingResult = NetDiagnose.ping(diagRequest.getHost());
                break;
            case ROUTE:
                base.traceroute(diagRequest.getHost());
        }

        result.endTime = System.currentTimeMillis();
        result.nsInfo = nsInfo;
        result.pingResult = pingResult;
        result.tracerouteResult = base.tracerouteResult;

        // 根据结果统计corner
        if (!TextUtils.isEmpty(pingResult)
                && !pingResult.equals("network access is not allow by client\uff0cmaybe wifi only or free data user \uff01")) {
            // The rating is computed only for non-empty ping output that is not the client-refusal
            // message; otherwise corner stays unset.
            double rtt = 0.0;
            double mdev = 0.0;
            // rtt
            Matcher rttMatcher = NetDiagnose.rttPattern.matcher(pingResult);
            // Group 2 is read as the average round-trip time and group 4 as its deviation; if the
            // pattern does not match, both stay 0.0, which rates Good here.
            if (rttMatcher.find()) {
                String rttAvgStr = rttMatcher.group(2);
                String rttdevStr = rttMatcher.group(4);
                rtt = Double.valueOf(rttAvgStr);
                mdev = Double.valueOf(rttdevStr);
            }
            String corner = "Good";
            // Both limits must be exceeded: rtt 60 with mdev 10 stays Good, while rtt 60 with mdev
            // 20 is Bad.
            if (rtt > 50 && mdev > 15) {
                corner = "Bad";
            }

            // 丢包
            String lossPackage;
            Matcher lossMatcher = NetDiagnose.lossPattern.matcher(pingResult);
            if (lossMatcher.find()) {
                lossPackage = lossMatcher.group(1);
            } else {
                lossPackage = "0";
            }
            // Any lost packet marks the result Bad; with no match, loss counts as 0.
            if (Integer.valueOf(lossPackage) > 0) {
                corner = "Bad";
            }
            // ttl
            String ttl;
            Matcher ttlMather = NetDiagnose.ttlPattern.matcher(pingResult);
            if (ttlMather.find()) {
                ttl = ttlMather.group(1);
            } else {
                ttl = "0";
            }
            // A TTL below 45 is Bad, and when no TTL is found the default 0 also rates Bad. For
            // example, avg 30, mdev 5, loss 0 and ttl 52 stay Good.
            if (Integer.valueOf(ttl) < 45) {
                corner = "Bad";
            }
            result.corner = corner;
        }
        return result;
    }

}
