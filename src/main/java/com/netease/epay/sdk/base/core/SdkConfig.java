/*
 * Holds process-wide SDK settings in static fields, including the API base URL that request URLs
 * are built from. Replacing that URL also moves the H5 login URL onto the same domain. Crash
 * traces that mention the SDK's package are forwarded to an error upload service, and the caller
 * waits briefly for the upload to finish.
 */
package com.netease.epay.sdk.base.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SentryUploadUtil;
import com.netease.epay.sdk.host.HostChecker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SdkConfig {

    public static final int[] BTN_COLOR = new int[]{0xFFE43D2B, 0xFFF8513F, 0x88F8513F};

    public static String customerCachePath = null;
    public static boolean isLogEnable;
    public static boolean enableCrashCheck = true;

    private static String url = "https://epay.163.com/sdk_api/v1/";

    private static final String URL_SDKAPI = "sdk_api/";
    private static final String URL_H5_DIR = "wap/h5/";

    /**
     * The default URL, or any URL containing both "pre" and the default host, counts as non-test;
     * every other URL is treated as a test environment.
     */
    public static boolean isTestUrl() {
        if ("https://epay.163.com/sdk_api/v1/".equals(url)) {
            return false;
        } else if (url.contains("pre") && url.contains("epay.163.com")) {
            return false;
        }
        return true;
    }

    public static String getUrl() {
        return url;
    }

    public static boolean isDebug;

    public static void disableCrashCheck() {
        enableCrashCheck = false;
    }

    /**
     * Any exception from formatting or uploading is only logged, so crash reporting never throws
     * back into the caller.
     */
    public static void disposeCrash(Throwable ex) {
        try {
            disposeCrash("java", getStackTrace(ex));
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private static String getStackTrace(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Only traces that mention the SDK's package are logged and uploaded; empty or unrelated
     * traces are ignored. The upload runs on BackgroundDispatcher while this thread waits up to
     * five seconds; a timeout or upload failure is swallowed, and an interrupt is restored on the
     * current thread.
     */
    public static void disposeCrash(String type, String stackTrace) {
        if (!TextUtils.isEmpty(stackTrace) && stackTrace.contains("com.netease.epay")) {
            LogUtil.e(type + " error: " + stackTrace);
            FutureTask<Object> objectFutureTask = new FutureTask<>(() -> {
                // Tags let uploads be filtered by environment, target SDK version and the error
                // type passed in.
                JSONObject tags = new JSONObject();
                LogicUtil.jsonPut(tags, "testEnv", isTestUrl());
                LogicUtil.jsonPut(tags, "targetVerEnv", String.valueOf(HostChecker.targetSdkVersion));
                LogicUtil.jsonPut(tags, "snapshot", Boolean.FALSE);
                LogicUtil.jsonPut(tags, "errorCode", "FC0019");//应用中的fc19错误
                LogicUtil.jsonPut(tags, "action", "appError");
                LogicUtil.jsonPut(tags, "errorType", type);
                SentryUploadUtil.syncSend2Sentry(stackTrace, tags);
                return null;
            });
            BackgroundDispatcher.getInstance().execute(objectFutureTask);
            try {
                objectFutureTask.get(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With url "D/sdk_api/v1/": "pay" becomes "D/sdk_api/v1/pay", while "x/sdk_api/v2/pay" and
     * "sdk_api/v2/pay" both become "D/sdk_api/v2/pay". It returns null when url has no "sdk_api/"
     * after its first character.
     */
    public static String mergeUrl(String endPoint) {
        if (endPoint.contains(URL_SDKAPI)) {
            int index = url.indexOf(URL_SDKAPI);
            if (index > 0) {
                String targetDomain = url.substring(0, index);
                return targetDomain + (endPoint.startsWith(URL_SDKAPI) ? endPoint : endPoint.substring(endPoint.indexOf(URL_SDKAPI)));
            } else {
                return null;
            }
        } else {
            return url + endPoint;
        }
    }

    @Keep
    public static void reSetUrl() {
        url = "https://epay.163.com/sdk_api/v1/";
    }

    /**
     * Ignored when either argument is null. epaySdkUrl must contain "sdk_api/" and the login URL
     * must contain "wap/h5/". The login URL keeps its path from "wap/h5/" but takes the new
     * domain, e.g. "E/wap/h5/login" becomes "D/wap/h5/login" for a base of "D/sdk_api/v1/".
     */
    public static void setEpaySdkUrl(Context context, String epaySdkUrl) {
        if (context != null && epaySdkUrl != null) {
            url = epaySdkUrl;
            String targetDomain = url.substring(0, url.indexOf(URL_SDKAPI));
            BaseConstants.EPAY_H5_LOGIN_URL = targetDomain + BaseConstants.EPAY_H5_LOGIN_URL.substring(BaseConstants.EPAY_H5_LOGIN_URL.indexOf(URL_H5_DIR));
        }
    }
}
