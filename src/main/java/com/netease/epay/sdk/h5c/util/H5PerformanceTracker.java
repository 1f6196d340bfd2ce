/*
 * Measures paint metrics of an H5 page and reports them once per h5c controller, but only when the
 * gray config enables it. injectPerformanceJS must run first: it binds the WebView, creates a
 * Handler on the WebView's looper and injects a script that records FP, FCP, LCP and CLS under a
 * random global name. getPerformance then polls through delayed MSG_GO messages every 2 seconds,
 * with handleMessage counting attempts in trier, until it gets complete metrics or runs out of
 * tries. The result, with offline-package info added, goes to SpeedManager, and the controller is
 * marked as tracked so that later pages skip both injection and polling.
 */
package com.netease.epay.sdk.h5c.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.speed.SpeedManager;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import java.util.UUID;

import org.json.JSONObject;

public class H5PerformanceTracker implements Handler.Callback {
    /**
     * Walk-through: trier 0 only schedules. Reads happen at trier 1, 2 and 3, about 2 s apart. At
     * trier 3 incomplete metrics are reported as they are. If the read at trier 3 still returns
     * nothing, the call at trier 4 reports an empty object.
     */
    private final int MAX_TRIER = 3;// 最多尝试次数
    /** 每次尝试的间隔时间：2秒 */
    private final long TRIER_INTERVAL = 2 * 1000;
    /**
     * A fresh random name per instance keeps this tracker's window globals apart from any other
     * tracker's. The script keeps its metrics under this name plus "Metrics".
     */
    private final String performanceMetricsFunctionName;// 每次测试，由随机字符串组成函数名
    /**
     * Set to true only in the constructor when config exists and is gray; injectPerformanceJS and
     * getPerformance return at once while it is false.
     */
    private boolean enabled;// 是否需要获取性能指标
    private final int MSG_GO = 1;// 再触发一次尝试
    /**
     * Bound on the first injectPerformanceJS call and read by handleMessage.
     */
    H5cWebView webView;
    /**
     * Stays null if injection never ran or the WebView had no Handler, in which case sendDelayMsg
     * does nothing and polling stops.
     */
    Handler handler;
    private String performanceJsCode;// SDK注入页面的JS，用于获取性能指标，并缓存在页面中，等待读取。
    private String performanceResultJsCode;// 从页面读取性能指标的JS
    /**
     * Reset to 0 by handleMessage when the page URL has changed since the message was sent.
     */
    private int trier;// 尝试次数。本页面的尝试次数。
    private String offlinePkgName;// 本页面命中的离线包名
    private int offlineSourceHitTimes = 0;// 本页面获取H5离线包资源的命中数
    private boolean offlineSourceEntryHit = false;// 是否有单独的模板文件命中

    public H5PerformanceTracker() {
        // Built before the enabled check, so the name exists even when tracking is off.
        performanceMetricsFunctionName = "getPerformanceMetrics_" + UUID.randomUUID().toString().replace("-", "");

        // On this return both script fields stay null; each use of them sits behind the enabled
        // check.
        if (BaseData.sCfgData == null || !DemoteCfgData.isGray(BaseData.sCfgData.h5cPerformanceConfig)) {
            return;
        }
        enabled = true;
        // Built-in script, used when config supplies none. It sets all four metrics to 0, fills
        // them from PerformanceObservers, stops the LCP and CLS observers after 5 s, and exposes
        // window[name] as a getter for the metrics object.
        if (TextUtils.isEmpty(BaseData.sCfgData.h5cPerformanceConfig.performanceJsCode)) {
            performanceJsCode = "// performanceMetrics.js\n" +
                    "(function(performanceMetricsFunctionName) {\n" +
                    "    const metricsKey = performanceMetricsFunctionName + \"Metrics\";\n" +
                    "    window[metricsKey] = {\n" +
                    "        FP: 0,\n" +
                    "        FCP: 0,\n" +
                    "        LCP: 0,\n" +
                    "        CLS: 0\n" +
                    "    };\n\n" +
                    "    console.log(\"Starting performance metrics collection\");\n\n" +

                    "    // First Paint and First Contentful Paint\n" +
                    "    const paintObserver = new PerformanceObserver((entries, observer) => {\n" +
                    "        entries.getEntries().forEach(entry => {\n" +
                    "            if (entry.name === 'first-paint') {\n" +
                    "                window[metricsKey].FP = entry.startTime;\n" +
                    "                console.log(`FP: ${window[metricsKey].FP}`);\n" +
                    "            } else if (entry.name === 'first-contentful-paint') {\n" +
                    "                window[metricsKey].FCP = entry.startTime;\n" +
                    "                console.log(`FCP: ${window[metricsKey].FCP}`);\n" +
                    "                observer.disconnect(); // 停止观察 paint 条目\n" +
                    "            }\n" +
                    "        });\n" +
                    "    });\n" +
                    "    paintObserver.observe({ type: 'paint', buffered: true });\n\n" +

                    "    // Largest Contentful Paint\n" +
                    "    const lcpObserver = new PerformanceObserver((entries) => {\n" +
                    "        entries.getEntries().forEach(entry => {\n" +
                    "            window[metricsKey].LCP = entry.startTime;\n" +
                    "            console.log(`LCP: ${window[metricsKey].LCP}`);\n" +
                    "        });\n" +
                    "    });\n" +
                    "    lcpObserver.observe({ type: 'largest-contentful-paint', buffered: true });\n\n" +

                    "    // Cumulative Layout Shift\n" +
                    "    const clsObserver = new PerformanceObserver((entries) => {\n" +
                    "        let cls = 0;\n" +
                    "        entries.getEntries().forEach(entry => {\n" +
                    "            if (!entry.hadRecentInput) {\n" +
                    "                cls += entry.value;\n" +
                    "                console.log(`CLS entry: ${entry.value}, total CLS: ${cls}`);\n" +
                    "            }\n" +
                    "        });\n" +
                    "        window[metricsKey].CLS = cls;\n" +
                    "        console.log(`Final CLS: ${window[metricsKey].CLS}`);\n" +
                    "    });\n" +
                    "    clsObserver.observe({ type: 'layout-shift', buffered: true });\n\n" +

                    "    // 延迟一段时间后停止观察 LCP 和 CLS\n" +
                    "    setTimeout(() => {\n" +
                    "        lcpObserver.disconnect();\n" +
                    "        console.log('LCP observer disconnected');\n" +
                    "        clsObserver.disconnect();\n" +
                    "        console.log('CLS observer disconnected');\n" +
                    "    }, 5000); // 5秒后停止观察\n\n" +

                    "    // 将指标存储在一个局部变量中\n" +
                    "    window[performanceMetricsFunctionName] = function() {\n" +
                    "        return window[metricsKey];\n" +
                    "    };\n" +
                    "})('__PLACEHOLDER_FUNCTION_NAME__');\n";
        } else {
            // A script from config is Base64 and is decoded with the platform default charset. A
            // decode failure falls back to the built-in script and reports code EP5C07.
            try {
                performanceJsCode = new String(Base64Wrapper.decode(BaseData.sCfgData.h5cPerformanceConfig.performanceJsCode));
            } catch (Exception e) {
                performanceJsCode = "// performanceMetrics.js\n" +
                        "(function(performanceMetricsFunctionName) {\n" +
                        "    const metricsKey = performanceMetricsFunctionName + \"Metrics\";\n" +
                        "    window[metricsKey] = {\n" +
                        "        FP: 0,\n" +
                        "        FCP: 0,\n" +
                        "        LCP: 0,\n" +
                        "        CLS: 0\n" +
                        "    };\n\n" +
                        "    console.log(\"Starting performance metrics collection\");\n\n" +

                        "    // First Paint and First Contentful Paint\n" +
                        "    const paintObserver = new PerformanceObserver((entries, observer) => {\n" +
                        "        entries.getEntries().forEach(entry => {\n" +
                        "            if (entry.name === 'first-paint') {\n" +
                        "                window[metricsKey].FP = entry.startTime;\n" +
                        "                console.log(`FP: ${window[metricsKey].FP}`);\n" +
                        "            } else if (entry.name === 'first-contentful-paint') {\n" +
                        "                window[metricsKey].FCP = entry.startTime;\n" +
                        "                console.log(`FCP: ${window[metricsKey].FCP}`);\n" +
                        "                observer.disconnect(); // 停止观察 paint 条目\n" +
                        "            }\n" +
                        "        });\n" +
                        "    });\n" +
                        "    paintObserver.observe({ type: 'paint', buffered: true });\n\n" +

                        "    // Largest Contentful Paint\n" +
                        "    const lcpObserver = new PerformanceObserver((entries) => {\n" +
                        "        entries.getEntries().forEach(entry => {\n" +
                        "            window[metricsKey].LCP = entry.startTime;\n" +
                        "            console.log(`LCP: ${window[metricsKey].LCP}`);\n" +
                        "        });\n" +
                        "    });\n" +
                        "    lcpObserver.observe({ type: 'largest-contentful-paint', buffered: true });\n\n" +

                        "    // Cumulative Layout Shift\n" +
                        "    const clsObserver = new PerformanceObserver((entries) => {\n" +
                        "        let cls = 0;\n" +
                        "        entries.getEntries().forEach(entry => {\n" +
                        "            if (!entry.hadRecentInput) {\n" +
                        "                cls += entry.value;\n" +
                        "                console.log(`CLS entry: ${entry.value}, total CLS: ${cls}`);\n" +
                        "            }\n" +
                        "        });\n" +
                        "        window[metricsKey].CLS = cls;\n" +
                        "        console.log(`Final CLS: ${window[metricsKey].CLS}`);\n" +
                        "    });\n" +
                        "    clsObserver.observe({ type: 'layout-shift', buffered: true });\n\n" +

                        "    // 延迟一段时间后停止观察 LCP 和 CLS\n" +
                        "    setTimeout(() => {\n" +
                        "        lcpObserver.disconnect();\n" +
                        "        console.log('LCP observer disconnected');\n" +
                        "        clsObserver.disconnect();\n" +
                        "        console.log('CLS observer disconnected');\n" +
                        "    }, 5000); // 5秒后停止观察\n\n" +

                        "    // 将指标存储在一个局部变量中\n" +
                        "    window[performanceMetricsFunctionName] = function() {\n" +
                        "        return window[metricsKey];\n" +
                        "    };\n" +
                        "})('__PLACEHOLDER_FUNCTION_NAME__');\n";
                ExceptionUtil.handleException(e, "EP5C07");
            }
        }

        // The result script returns the metrics object, or null when the getter is absent or
        // throws. evaluateJavascript hands back its JSON text, so a missing getter arrives as the
        // string "null".
        if (TextUtils.isEmpty(BaseData.sCfgData.h5cPerformanceConfig.performanceResultJsCode)) {
            performanceResultJsCode = "// getPerformanceMetricsResult.js\n" +
                    "(function(performanceMetricsFunctionName) {\n" +
                    "  try {\n" +
                    "    if (window[performanceMetricsFunctionName]) {\n" +
                    "      return window[performanceMetricsFunctionName]();\n" +
                    "    }\n" +
                    "  } catch(e) {}\n" +
                    "  return null;\n" +
                    "})('__PLACEHOLDER_FUNCTION_NAME__');";
        } else {
            // As with the collection script, a decode failure falls back to the built-in reader
            // and reports EP5C22.
            try {
                performanceResultJsCode = new String(Base64Wrapper.decode(BaseData.sCfgData.h5cPerformanceConfig.performanceResultJsCode));
            } catch (Exception e) {
                performanceResultJsCode = "// getPerformanceMetricsResult.js\n" +
                        "(function(performanceMetricsFunctionName) {\n" +
                        "  try {\n" +
                        "    if (window[performanceMetricsFunctionName]) {\n" +
                        "      return window[performanceMetricsFunctionName]();\n" +
                        "    }\n" +
                        "  } catch(e) {}\n" +
                        "  return null;\n" +
                        "})('__PLACEHOLDER_FUNCTION_NAME__');";
                ExceptionUtil.handleException(e, "EP5C22");
            }
        }

    }

    /**
     * 设置本页面使用的离线包相关信息
     */
    public void setOfflinePkgInfo(String offlinePkgName, int offlineSourceHitTimes, boolean offlineSourceEntryHit) {
        // These values reach the report only if offlinePkgName is non-empty.
        this.offlinePkgName = offlinePkgName;
        this.offlineSourceHitTimes = offlineSourceHitTimes;
        this.offlineSourceEntryHit = offlineSourceEntryHit;
    }

    /**
     * 在获取到H5性能指标后，添加离线包信息
     */
    private void addOfflinePkgInfo(JSONObject performanceData) {
        // Without a package name, the hit count and entry flag are dropped as well.
        if (performanceData == null || TextUtils.isEmpty(offlinePkgName)) {
            return;
        }
        LogicUtil.jsonPut(performanceData, "offlinePkgName", offlinePkgName);
        LogicUtil.jsonPut(performanceData, "offlineSourceHitTimes", offlineSourceHitTimes);
        LogicUtil.jsonPut(performanceData, "offlineSourceEntryHit", offlineSourceEntryHit);
    }

    // 判断性能数据中是否有参数值无效
    private boolean isAnyMetricNotAvailable(JSONObject performanceData) {
        // A value below 1e-6 is treated as not yet measured, because the injected script starts
        // every metric at 0. CLS is not checked, because a page with no layout shift legitimately
        // keeps it at 0.
        return performanceData.optDouble("FP") < 0.000001 || performanceData.optDouble("FCP") < 0.000001 ||
                performanceData.optDouble("LCP") < 0.000001;
    }

    /**
     * 是否已经获取过页面性能指标
     * @return true-已经获取过了（至少1页已经获取过）
     */
    private boolean isPerformanceTracked() {
        // A missing controller counts as already tracked, which turns off both injection and
        // polling.
        H5CController controller = (H5CController) ControllerRouter.getController("h5c");
        if (controller == null) {// 没有controller时视为已获取
            return true;
        }
        return controller.isPerformanceTracked();
    }

    private void onReceivePerformanceData(WebView webView, JSONObject performanceData) {
        // Every report marks the controller tracked, including the empty-object reports on give-up
        // or destroy, so one controller reports at most once through this path.
        SpeedManager.getInstance().onH5PerformanceLoaded(webView.getUrl(), performanceData);
        setPerformanceTracked();
    }

    /**
     * 设置已经获取过了，不重复上报
     */
    private void setPerformanceTracked() {
        H5CController controller = (H5CController) ControllerRouter.getController("h5c");
        if (controller != null) {
            controller.setPerformanceTracked();
        }
    }

    /**
     * 发送延迟消息，等待页面加载完成后的新值。
     */
    private void sendDelayMsg(String url) {
        if (handler == null) {
            return;
        }
        // The URL travels as msg.obj so that handleMessage can tell whether the page navigated
        // while the message was pending.
        Message msg = handler.obtainMessage(MSG_GO, url);
        handler.sendMessageDelayed(msg, TRIER_INTERVAL);
    }

    public void getPerformance(H5cWebView webView) {
        if (!enabled) {
            return;
        }
        // The first call never reads; it only schedules. The first real read happens 2 s later
        // from handleMessage, with trier at 1.
        if (trier == 0) {
            sendDelayMsg(webView.getUrl());
            return;
        } else if (trier > MAX_TRIER) {
            onReceivePerformanceData(webView, new JSONObject());
            LogUtil.w("SDK.H5C", "getPerformance MAX_TRIER limit, ignore.");
            return;
        }

        // Checked before every read, because another page of the same controller may have reported
        // in the meantime.
        if (isPerformanceTracked()) {
            LogUtil.d("SDK.H5C", "Performance(getPerformance) tracking is disabled by already tracked.");
            return;
        }

        // The placeholder must be replaced so the reader calls the same global that the injected
        // script defined.
        webView.evaluateJavascript(performanceResultJsCode.replace("__PLACEHOLDER_FUNCTION_NAME__", performanceMetricsFunctionName), s -> {
            LogUtil.d("SDK.H5C", performanceMetricsFunctionName + "Performance Metrics: " + s);
            // The script is not there yet, for example because injection has not run or the page
            // reloaded. Retry; the attempt limit is enforced on the next getPerformance call.
            if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {// 暂无性能指标，稍后重试
                sendDelayMsg(webView.getUrl());
            } else {
                try {
                    JSONObject performanceData = new JSONObject(s);
                    addOfflinePkgInfo(performanceData);
                    // Example: FP=120, FCP=130, LCP=0 means retry at trier 1 or 2, but at trier 3
                    // the data is reported as it is.
                    if (isAnyMetricNotAvailable(performanceData)) {
                        if (trier >= MAX_TRIER) {
                            onReceivePerformanceData(webView, performanceData);
                        } else {
                            // 如果有参数值无效，稍后重试
                            sendDelayMsg(webView.getUrl());
                        }
                    } else {
                        // 所有数据都有效，直接上报
                        onReceivePerformanceData(webView, performanceData);
                    }
                } catch (Exception jsonException) {
                    // Unparseable output is retried just like missing output, and is also logged
                    // and reported as EP5C06.
                    sendDelayMsg(webView.getUrl());
                    LogUtil.e("SDK.H5C", "Failed to parse performance metrics: " + jsonException.getMessage());
                    ExceptionUtil.handleException(jsonException, "EP5C06");
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GO:
                // Drops any other pending MSG_GO so that only one poll chain runs at a time.
                handler.removeMessages(MSG_GO);
                // A destroyed WebView ends polling with an empty report, so the controller is
                // still marked tracked.
                if (webView.isDestroy()) {
                    onReceivePerformanceData(webView, new JSONObject());
                    return true;
                }
                // The URL has changed: restarting at trier 0 schedules a fresh delayed read for
                // the new page instead of reading now.
                if (!TextUtils.equals((String) msg.obj, webView.getUrl())) {
                    trier = 0;
                    getPerformance(webView);// MSG_GO消息的obj是页面的URL，如果不是本页面发送的，就清理为新页面。
                    return false;
                }
                // Incremented before the read, so the first read after scheduling runs with trier
                // 1.
                trier++;
                getPerformance(webView);
                return true;
            default: // ignore
                return false;
        }
    }

    public void injectPerformanceJS(H5cWebView webView) {
        if (!enabled) {
            return;
        }

        if (isPerformanceTracked()) {
            LogUtil.d("SDK.H5C", "Performance(injectPerformanceJS) tracking is disabled by already tracked.");
            return;
        }

        // Only the first WebView passed in is bound. Later calls just inject the script, while
        // polling stays on the first WebView. Because this.webView is assigned before the Handler
        // check, a later call does not try again to create the Handler.
        if (this.webView == null) {
            this.webView = webView;
            if (webView.getHandler() == null) {// 少见场景
                return;
            }
            // Using the WebView's own looper makes handleMessage, and the evaluateJavascript calls
            // it triggers, run on the WebView's thread.
            handler = new Handler(this.webView.getHandler().getLooper(), this);
        }
        LogUtil.d("SDK.H5C", "injectPerformanceJS.... " + performanceMetricsFunctionName);
        // The injection result is only logged; the metrics are read later by getPerformance.
        webView.evaluateJavascript(performanceJsCode.replace("__PLACEHOLDER_FUNCTION_NAME__", performanceMetricsFunctionName), s -> {
            LogUtil.d("SDK.H5C", "injectPerformanceJS " + performanceMetricsFunctionName + " result: " + s);
        });

    }
}
