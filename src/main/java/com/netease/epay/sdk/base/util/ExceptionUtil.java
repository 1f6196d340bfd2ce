package com.netease.epay.sdk.base.util;

import com.netease.epay.sdk.base.core.SdkConfig;

import org.json.JSONObject;

import java.util.Map;

/**
 * Reports the SDK's own failures under an error code: each report is logged and sent to the
 * SDK's Sentry channel with the code and detail as tags.
 */
public class ExceptionUtil {

    public static void handleException(Throwable e, String errorCode) {
        LogUtil.e(LogUtil.defaultTag, e, errorCode);
        uploadSentry(errorCode, e == null ? null : e.toString());
    }

    public static void printException(Throwable e, String msg) {
        LogUtil.w(LogUtil.defaultTag, e, msg == null ? "" : msg);
    }

    public static void uploadSentry(String errorCode) {
        uploadSentry(errorCode, null, null);
    }

    public static void uploadSentry(String errorCode, String detail) {
        uploadSentry(errorCode, detail, null);
    }

    /**
     * Reports a failure under its message, with the cause's text as the detail.
     */
    public static void uploadSentry(Throwable cause, String message, Map<String, String> extra) {
        uploadSentry(message, cause == null ? null : cause.toString(), extra);
    }

    public static void uploadSentry(String errorCode, String detail, Map<String, String> extra) {
        LogUtil.w(LogUtil.defaultTag, errorCode, detail == null ? "" : detail);
        JSONObject tags = new JSONObject();
        LogicUtil.jsonPut(tags, "errorCode", errorCode);
        LogicUtil.jsonPut(tags, "detail", detail);
        LogicUtil.jsonPut(tags, "testEnv", SdkConfig.isTestUrl());
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                LogicUtil.jsonPut(tags, entry.getKey(), entry.getValue());
            }
        }
        SentryUploadUtil.send2Sentry(errorCode, tags);
    }
}
