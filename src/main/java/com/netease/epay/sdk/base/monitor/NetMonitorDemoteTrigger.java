/*
 * Starts network diagnostic collection after a demotion or WebView error and reports the result
 * together with that error. The WebViewNetworkException entry turns each of the error's three URLs
 * into prefixed entries and passes them to the three-argument overload. That overload reads the
 * network monitor settings from BaseData.sCfgData and returns early when they are absent or
 * disabled, or when the error message matches a disabled substring. Otherwise it builds a
 * NetMonitorConfig and calls NetMonitorManager.startWithConfig. On success the callback merges
 * collected data, caller entries and exception fields and sends them through
 * ExceptionUtil.uploadSentry; a failure is only logged.
 */
package com.netease.epay.sdk.base.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.monitor.api.NetMonitorManager;
import com.netease.epay.sdk.base.monitor.config.NetMonitorConfig;
import com.netease.epay.sdk.base.monitor.config.NetworkCapabilitiesConfigOpt;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ModuleUtils;
import com.netease.epay.sdk.base.util.SdkGson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 降级/WebView 异常触发的网络采集入口。
 * 公开入口内置 try-catch，任何步骤失败不影响主流程。
 */
public final class NetMonitorDemoteTrigger {

    /**
     * Only static methods are used; no instances are created.
     */
    private NetMonitorDemoteTrigger() {
    }

    /**
     * 从 WebViewNetworkException 构建诊断信息Map
     */
    private static Map<String, String> buildUrlDiagnosticsFromException(WebViewNetworkException e) {
        // Each URL's entries get their own prefix, so the same key from two URLs does not collide;
        // a key "id" from the init URL and from the current URL is stored as "init.id" and
        // "current.id".
        Map<String, String> info = new HashMap<>();

        // initUrl - init.xx
        String initUrl = e.getInitUrl();
        // A null or empty URL, or a null or empty result from tearApart, adds nothing for that
        // prefix.
        if (!TextUtils.isEmpty(initUrl)) {
            Map<String, String> initParams = LogicUtil.tearApart(initUrl);
            if (initParams != null && !initParams.isEmpty()) {
                for (Map.Entry<String, String> entry : initParams.entrySet()) {
                    info.put("init." + entry.getKey(), entry.getValue());
                }
            }
        }

        // currentUrl - current.xx
        String currentUrl = e.getCurrentUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            Map<String, String> currentParams = LogicUtil.tearApart(currentUrl);
            if (currentParams != null && !currentParams.isEmpty()) {
                for (Map.Entry<String, String> entry : currentParams.entrySet()) {
                    info.put("current." + entry.getKey(), entry.getValue());
                }
            }
        }

        // requestUrl - request.xx
        String requestUrl = e.getRequestUrl();
        if (!TextUtils.isEmpty(requestUrl)) {
            Map<String, String> requestParams = LogicUtil.tearApart(requestUrl);
            if (requestParams != null && !requestParams.isEmpty()) {
                for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                    info.put("request." + entry.getKey(), entry.getValue());
                }
            }
        }

        // Never null; empty when no URL yields entries.
        return info;
    }

    /**
     * 将 WebViewNetworkException 的异常信息注入到诊断Map（增量追加）
     */
    private static void enrichDiagnosticsWithWebViewException(Map<String, String> target, WebViewNetworkException e) {
        // Runs after the other maps are merged, so these webview.* keys override equal keys from
        // them; the full URLs are added beside their split entries.
        target.put("webview.error_type", e.getErrorType().getCode());
        if (!TextUtils.isEmpty(e.getInitUrl())) {
            target.put("webview.init_url", e.getInitUrl());
        }
        if (!TextUtils.isEmpty(e.getCurrentUrl())) {
            target.put("webview.current_url", e.getCurrentUrl());
        }
        if (!TextUtils.isEmpty(e.getRequestUrl())) {
            target.put("webview.request_url", e.getRequestUrl());
        }
        // A null errorCode means none was set, so the key is left out rather than written as
        // "null".
        if (e.getErrorCode() != null) {
            target.put("webview.error_code", String.valueOf(e.getErrorCode()));
        }
        if (!TextUtils.isEmpty(e.getErrorDescription())) {
            target.put("webview.error_description", e.getErrorDescription());
        }
    }

    /**
     * 若网络监控配置已开启，且本次异常不在配置的禁用列表中，则采集网络诊断信息并连同异常一起上报。
     * 任何步骤异常 do nothing。
     */
    public static void maybeCollectNetworkInfo(Context context, WebViewNetworkException e) {

        // Unlike the Throwable overloads, this entry needs a non-null exception, because it reads
        // the exception's URLs before collection.
        if (e == null) {
            LogUtil.w("NetMon", "WebViewNetworkException is null, skipping collection");
            return;
        }

        try {
            // 从异常中自动提取URL诊断信息
            Map<String, String> diagnostics = buildUrlDiagnosticsFromException(e);
            // The URL entries become the caller map that onSuccess merges into the report.
            maybeCollectNetworkInfo(context, e, diagnostics);
        } catch (Throwable ignored) {
        }
    }

    public static void maybeCollectNetworkInfo(Context context, Throwable detail) {
        // A fresh empty map, so onSuccess has only collected data and, for a WebView error, its
        // fields.
        maybeCollectNetworkInfo(context, detail, new HashMap<String, String>());
    }

    public static void maybeCollectNetworkInfo(Context context, final Throwable detail, final Map<String, String> diagnostics) {
        try {
            // Falls back to the module-wide context; with neither available, nothing is collected.
            if (context == null) {
                context = ModuleUtils.getContext();
            }
            if (context == null) {
                return;
            }
            // The global config gates collection; when it is missing or disabled, the method
            // returns before starting collection.
            DemoteCfgData cfg = BaseData.sCfgData;
            if (cfg == null) {
                return;
            }
            DemoteCfgData.NetworkMonitorConfigResult config = cfg.networkMonitorConfig;
            if (config == null || !config.enable) {
                return;
            }

            // 构建采集配置
            NetMonitorConfig netMonConfig = new NetMonitorConfig();
            netMonConfig.setEnableNetworkInfo(config.enableNetworkInfo);
            netMonConfig.setEnableNsTools(config.enableNsTools);
            // A timeout of zero or less falls back to 5000 ms; 3000 stays 3000, while 0 or -1
            // becomes 5000.
            netMonConfig.setCollectionTimeoutMs(config.collectionTimeoutMs <= 0 ? 5000L : config.collectionTimeoutMs);
            netMonConfig.setDisabledMsgList(config.disableMsgList);
            netMonConfig.setEnableNetworkCapabilities(config.enableNetworkCapabilities);
            netMonConfig.setEnableDns(config.enableDns);
            netMonConfig.setDnsDomains(config.domainList);
            netMonConfig.setPingConfigOpt(config.pingConfigOpt);
            // 判断禁用
            List<String> disabledMsgList = netMonConfig.getDisabledMsgList();
            // Checked before collection starts, so a matching message skips both collection and
            // upload.
            if (isInDisabledList(detail, disabledMsgList)) {
                LogUtil.d("NetMon", "demote-triggered collect skipped due to disabledMsgList match.");
                return;
            }
            // 设置NetworkCapabilities配置
            if (config.enableNetworkCapabilities) {
                NetworkCapabilitiesConfigOpt ncConfig = new NetworkCapabilitiesConfigOpt();
                ncConfig.setCollectSuspended(config.collectNetworkSuspended);
                ncConfig.setCollectValidated(config.collectNetworkValidated);
                ncConfig.setCollectInternetCapability(config.collectNetworkInternetCapability);
                ncConfig.setCollectMetered(config.collectNetworkMetered);
                netMonConfig.setNetworkCapabilitiesConfig(ncConfig);
            }

            // 触发采集
            NetMonitorManager.startWithConfig(context, netMonConfig, new NetMonitorManager.NetMonitorCallback() {
                @Override
                public void onSuccess(NetMonitorManager.NetMonitorResult result) {
                    // Merge order is collected diagnostics, then caller entries, then exception
                    // fields; on a shared key the later source wins.
                    Map<String, String> combined = new HashMap<>();
                    if (result.diagnostics != null) {
                        combined.putAll(result.diagnostics);
                    }
                    if (diagnostics != null) {
                        combined.putAll(diagnostics);
                    }

                    // 增量追加 WebViewNetworkException 异常信息
                    if (detail instanceof WebViewNetworkException) {
                        enrichDiagnosticsWithWebViewException(combined, (WebViewNetworkException) detail);
                    }

                    // 从detail中提取errorMsg，如果detail或其消息为null则使用默认值
                    String errorMsg = detail != null && detail.getMessage() != null
                            ? detail.getMessage()
                            : "NetworkMonitor";
                    // The error is uploaded only on successful collection; detail may be null for
                    // the Throwable overloads.
                    ExceptionUtil.uploadSentry(detail, errorMsg, combined);
                    LogUtil.d("NetMon", "demote-triggered collect success: " + SdkGson.getGson().toJson(result));
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // A failed collection is logged and nothing is uploaded.
                    LogUtil.w("NetMon", "demote-triggered collect failed: %d %s", errorCode, errorMsg == null ? "" : errorMsg);
                }
            });
        } catch (Throwable ignored) {
        }
    }

    private static boolean isInDisabledList(Throwable detail, List<String> disabledMsgList) {
        // A null error, null message or null or empty list means the error is not disabled.
        if (detail == null || disabledMsgList == null || disabledMsgList.isEmpty())
            return false;
        String msg = detail.getMessage();
        if (msg == null)
            return false;
        for (String pattern : disabledMsgList) {
            // Case-sensitive substring match: the message "[TIMEOUT_ERROR] x" matches the pattern
            // "TIMEOUT".
            if (msg.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

}
