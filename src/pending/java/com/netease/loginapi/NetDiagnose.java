/*
 * Runs network checks on a host and returns their raw text: ping runs the system ping command and
 * captures its output, getNsInfo asks DiagnoseEnv for name server details, and traceroute drives
 * the shared NetTraceRoute through a TraceResult callback. The traceroute text is not returned but
 * stored in the tracerouteResult field, which later calls overwrite. getInstance hands out the one
 * NetDiagnose held by Holder, so all callers share that field. The three patterns parse lines of
 * ping output.
 */
package com.netease.loginapi;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户端域名诊断
 *
 */
public class NetDiagnose {

    public static NetDiagnose instance;
    public String tracerouteResult;

    /**
     * Group 2 is avg and group 4 is mdev, as read by NetDiagWorker.
     */
    public final static Pattern rttPattern = Pattern.compile("rtt min/avg/max/mdev = (.+)/(.+)/(.+)/(.+) ms");
    /**
     * Finds the first "ttl=N " in the output, so the ttl of the earliest reply line is the one
     * used.
     */
    public final static Pattern ttlPattern = Pattern.compile("ttl=(\\d+) ");
    /**
     * Captures only the integer part of the loss percentage, so a value such as "10% packet loss,"
     * gives "10".
     */
    public final static Pattern lossPattern = Pattern.compile("received, (\\d+)% packet loss,");

    /*
     * ping传入的地址（若含括号，取括号内的内容）
     * 返回值：返回ping的结果
     */
    public static String ping(String strPing) {
        DiagnoseEnv.prepare();
        String resault = "";
        Process p = null;
        BufferedReader bufferedReader = null;
        // The lookarounds take the text between the first pair of parentheses, so "host (addr)" is
        // reduced to "addr"; input with no parentheses is used as given.
        Matcher matcher = Pattern.compile("(?<=\\().*?(?=\\))").matcher(strPing);
        if (matcher.find()) {
            strPing = matcher.group();
        }
        try {
            // Sends 10 echo requests, so this call blocks for several seconds.
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", strPing});
            bufferedReader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            resault = "";
            while ((line = bufferedReader.readLine()) != null) {
                resault += line + "\n";
            }
            bufferedReader.close();
            // 当没有返回结果时，读取错误输出
            if (resault.equals("")) {
                bufferedReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((line = bufferedReader.readLine()) != null) {
                    resault += line + "\n";
                }
                bufferedReader.close();
            }
            // Waiting only after both streams are drained keeps the process from blocking on a
            // full output pipe.
            p.waitFor();
        } catch (IOException e) {
            Composer.logError(e.getMessage());
        } catch (InterruptedException e) {
            Composer.logError(e.getMessage());
        } finally {
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }
                if (p != null) {
                    p.destroy();
                }
            } catch (Exception e1) {
                // 关闭失败时忽略
            }
        }

        // for ip test
        if (Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)").matcher
                (resault).find())
            ;
        else if (resault.length() == 0) {
            // Reached only when nothing was read from either stream, so callers always get
            // non-empty text.
            resault += "unknown host or network error\n";
        }
        return resault;
    }

    /**
     * 获取当前的Nameserver域名服务器信息
     * @return 当前使用的域名解析服务器
     */
    public final String getNsInfo() {
        String nsInfo ;
        try {
            // Each failure becomes a message with its own prefix instead of an exception, so an
            // I/O failure can be told apart from other errors.
            nsInfo = DiagnoseEnv.getNameServerInfo();
        } catch (final IOException e) {
            nsInfo = "can't get nsInfo: " + e.getMessage();
        } catch (Exception e) {
            nsInfo = "can't get nsInfo, client network limited : " + e.getMessage();
        }
        return nsInfo;
    }

    public final void traceroute(String strHost) {
        DiagnoseEnv.prepare();
        TraceResult result = new TraceResult();
        NetTraceRoute traceRoute = NetTraceRoute.Holder.INSTANCE;
        // Reset runs before the busy check, so it runs even when another trace is in progress.
        traceRoute.reset();
        // A callback still set means another trace is running; this call then records a failed
        // result without tracing.
        if (traceRoute.callback != null) {
            Log.i("MAM_NetDiagnose", "Tracing is executing.");
        } else {
            traceRoute.callback = result;
            try {
                traceRoute.trace(traceRoute.new TraceTask(strHost, 1));
            } catch (UnsatisfiedLinkError e) {
                // Link errors from the native trace code are handled by finishWithFailure instead
                // of being thrown to the caller.
                traceRoute.finishWithFailure();
            }
        }
        // Read right after trace returns, so this assumes trace finishes synchronously.
        tracerouteResult = formatTraceResult(result);

        Log.d("NetDiagnoService", "tracerouteResult = " + tracerouteResult);
    }

    private String formatTraceResult(TraceResult result) {
        String traceroute = "";
        if (result.success) {
            traceroute = result.result;
        }
        // 拼接结束标记
        if (result.success && !TextUtils.isEmpty(result.result)) {
            // The end marker is success only when the trace succeeded and produced text.
            traceroute += "traceroute_end_success";
        } else {
            traceroute += "traceroute_end_failed";
        }
        return traceroute;
    }

    public static NetDiagnose getInstance() {
        // The public static field is set on each call, so it stays null until getInstance has run
        // at least once.
        instance = Holder.INSTANCE;
        return instance;
    }

    public static class Holder {
        public static final NetDiagnose INSTANCE = new NetDiagnose();
    }

    /**
     * Starts as failed with null text until the trace callback fills it in.
     */
    public static class TraceResult implements NetTraceRoute.TraceCallback {


        public boolean success = false;
        public String result;
    }
}
