/*
 * Builds one error-log record. Callers fill the public fields and params, then call report. report
 * captures a stack trace, turns the record into JSON through toJson and offers it to the
 * LogManager registered for the config's product, whose writer thread persists it. toJson mixes
 * the stored fields with device and app details read from the application context, and leaves some
 * of those out depending on the privacy level or the error code. A report built without a config
 * still serializes but is never queued.
 */
package com.netease.loginapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.netease.loginapi.privacy.PrivacyLevel;
import com.netease.loginapi.util.Devices;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ErrorReport {
    public final SdkConfig2 config;
    public ErrorReport(SdkConfig2 config) {
        this.config = config;
    }

    /**
     * Takes the config that SdkRegistry holds for this product.
     */
    public static ErrorReport forProduct(String product) {
        SdkConfig2 config = SdkRegistry.getInstance(product).config;
        return new ErrorReport(config);
    }

    public String stackTrace;
    public String function;
    public String netTrace;
    public String message;
    public String ssn;
    public Integer errorCode;
    /**
     * Extra pairs, kept as strings and emitted Base64-encoded under the parameters key.
     */
    public Map<String,String> params = new HashMap<String,String>();

    public ErrorReport setErrorCode(Integer errorCode) {
        if (this.errorCode == null) {
            this.errorCode = -14;
        }
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Ignores empty keys and null values; an existing key is overwritten. Returns this for
     * chaining.
     */
    public ErrorReport putParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null)
            params.put(key, value.toString());
        return this;
    }

    public JSONObject toJson() {
        // Only an errorCode of exactly -15 makes this false, which drops carrier, network,
        // resolution, emulator, userIp and ydUniqueId; a null code keeps them.
        final boolean notNetworkErr = errorCode == null || errorCode != -15;

        // This runs before the try, so a missing SdkRegistry.context throws out of toJson instead
        // of being swallowed.
        Context context = SdkRegistry.context.getApplicationContext();
        JSONObject json = new JSONObject();

        // Without a config the STRICT level is used.
        PrivacyLevel level = this.config == null ? PrivacyLevel.STRICT :
                this.config.getPrivacyLevel();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            json.put("time", simpleDateFormat.format(date));
            json.put("ssn", ssn);
            json.put("platform", "android");
            json.put("version", "2.4.9.4");

            json.put("errorCode",errorCode);
            json.put("msg",message);
            if (config != null) json.put("appId",config.getValue("id"));

            json.put("function",function);
            json.put("stackTrace",stackTrace);
            json.put("parameters",encodeParams());

            // Device fields need a level other than PrivacyLevel's first declared constant and a
            // code other than -15.
            if (level.ordinal() > 0 && notNetworkErr) {
                if (config != null) json.put("carrier", config.getSimOperatorName(context));
                json.put("network", Devices.getNetType(context));
                if (config != null) json.put("resolution",config.getResolution(context));
                json.put("emulator", String.valueOf(Devices.isEmulator() ? 1 : 0));
            }

            long appVerCode = 0;
            // API 28 (P) and newer read the long version code, older ones the int field; on a
            // failed lookup appVersion stays 0.
            try {
                PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    appVerCode = info.getLongVersionCode();
                else
                    appVerCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("", e.getMessage());
            }
            json.put("appVersion",appVerCode);
            json.put("systemVersion",String.valueOf(Build.VERSION.SDK_INT));
            json.put("model",Devices.getDeviceType());

            if (notNetworkErr) json.put("userIp",Devices.getIpAddress(context));

            if (config != null && notNetworkErr)
                json.put("ydUniqueId",config.getValue("KEY_DEVICE_ID"));

            json.put("bundleId",context.getPackageName());

            json.put("timezone",TimeZone.getDefault().getDisplayName());

            json.put("netTrace",netTrace);
        } catch (Exception ignored) {
        }
        // Returned even when the try block stopped early, so keys after a failing put may be
        // missing.
        return json;
    }

    /**
     * 把参数  key=value 用&连接成字符串后，base64编码
     */
    public final String encodeParams() {
        // HashMap order decides the pair order and a trailing & is kept: {a=1} gives a=1& and then
        // YT0xJg== followed by the newline that Base64.DEFAULT appends.
        try {
            StringBuilder builder = new StringBuilder();
            for (String k : params.keySet()) {
                builder.append(k).append("=").append(params.get(k)).append("&");
            }
            return Base64.encodeToString(builder.toString()
                    .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or encoding throws; callers then get an empty string.
        return "";
    }

    /**
     * Prints e's stack trace into memory and returns it as text, or null if printing fails.
     */
    public final String stackTraceOf(Throwable e) {
        String stackTrace = null;
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            stackTrace = stringWriter.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return stackTrace;
    }

    /**
     * Nothing is queued when config is null or no LogManager is registered for its product; the
     * second case returns silently. A null throwable is replaced by a new Throwable, so the trace
     * shows the calling path. The JSON is only handed to the writer thread; the disk write happens
     * later.
     */
    public void report(Throwable throwable) {
        if (config == null) {
            // The appended trace is the current call stack.
            Log.e("urs", "上报日志时的config为空!!!....." + stackTraceOf(new Throwable()));
            return;
        }

        LogManager logManager = LogManagerRegistry.get(config.getProduct());
        if (logManager == null) return;

        // Overwrites any stackTrace the caller set earlier.
        stackTrace = stackTraceOf(throwable == null ? new Throwable() : throwable);
        try {
            JSONObject jsonObject = toJson();
            logManager.logQueue.offer(jsonObject);
        } catch (Throwable t) {
            Log.e(LogManagerRegistry.class.getSimpleName(), "Write log fail:" + t.getMessage());
        }
    }
}
