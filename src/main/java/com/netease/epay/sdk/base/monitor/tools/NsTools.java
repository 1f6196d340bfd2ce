/*
 * Runs an optional network check against a configured URL and reports the outcome through
 * CheckCallback. check reads the shared BaseData.sCfgData config, reports HTTP 200 with a null map
 * whenever the check is skipped, and otherwise issues an asynchronous GET on a lazily built shared
 * OkHttpClient. A successful response body is scanned with the configured regex by parseBody to
 * build a key/value map. Skip results arrive on the caller's thread, while network results arrive
 * on OkHttp's callback thread.
 */
package com.netease.epay.sdk.base.monitor.tools;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.DemoteCfgData;
import com.netease.epay.sdk.base.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NsTools {
    private static final String LOG_ENV = "NetMon";

    /**
     * Created once by getOkHttpClient and reused for every check.
     */
    private static OkHttpClient okHttpClient;

    /**
     * A null callback makes the call a no-op, because no result could be delivered.
     */
    public static void check(CheckCallback callback) {
        if (callback == null) {
            LogUtil.w(LOG_ENV, "NsTools callback is null");
            return;
        }

        // Missing config counts as a pass, so callers cannot tell a skipped check from a real 200
        // except by the null map.
        if (BaseData.sCfgData == null) {
            LogUtil.d(LOG_ENV, "NsTools: BaseData.sCfgData is null, returning success");
            callback.onData(HttpURLConnection.HTTP_OK, null);
            return;
        }

        if (BaseData.sCfgData.h5CNsToolConfig == null) {
            LogUtil.d(LOG_ENV, "NsTools: h5CNsToolConfig is null, returning success");
            callback.onData(HttpURLConnection.HTTP_OK, null);
            return;
        }

        if (TextUtils.equals(BaseData.sCfgData.h5CNsToolConfig.type, "protect")) {
            LogUtil.d(LOG_ENV, "NsTools: type is PROTECT, returning success");
            callback.onData(HttpURLConnection.HTTP_OK, null);
            return;
        }

        // Captured as final locals so the async callback parses with the values read now, even if
        // the config changes before the response arrives.
        final String regex = BaseData.sCfgData.h5CNsToolConfig.resultParseRegex;
        final String url = BaseData.sCfgData.h5CNsToolConfig.nsToolUrl;

        // Both the URL and the regex are needed; with either one empty, the check is skipped as a
        // pass.
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(url)) {
            LogUtil.d(LOG_ENV, String.format("NsTools: missing config - regex: %s, url: %s",
                    TextUtils.isEmpty(regex) ? "empty" : "ok",
                    TextUtils.isEmpty(url) ? "empty" : "ok"));
            callback.onData(HttpURLConnection.HTTP_OK, null);
            return;
        }

        LogUtil.d(LOG_ENV, String.format("NsTools: starting request to %s", url));

        Call call = getOkHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports code -1 so it cannot be confused with any HTTP
                // status; the map carries the exception message and stack trace when an exception
                // is present.
                LogUtil.w(LOG_ENV, e, "NsTools request failed");
                Map<String, String> map = new HashMap<>();
                if (e != null) {
                    map.put("NSTEX", e.getMessage());
                    map.put("NSTTrace", Log.getStackTraceString(e));
                }
                callback.onData(-1, map);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean isSuccessful = response.isSuccessful();
                int code = response.code();
                LogUtil.d(LOG_ENV, String.format("NsTools response: code=%d, successful=%s", code, isSuccessful));

                if (isSuccessful) {
                    // parseBody never returns null, and a parse error yields the entries collected
                    // so far.
                    Map<String, String> dataMap = parseBody(regex, response);
                    LogUtil.d(LOG_ENV, String.format("NsTools parsed %d data entries",
                            dataMap != null ? dataMap.size() : 0));
                    callback.onData(code, dataMap);
                } else {
                    LogUtil.w(LOG_ENV, String.format("NsTools unsuccessful response: %d", code));
                    // The body is closed here because it is not read on this path; on the success
                    // path, body.string() consumes it instead.
                    response.close();
                    callback.onData(code, new HashMap<>());
                }
            }
        });
    }

    /**
     * Synchronized so concurrent first calls build only one client. The timeouts are read only at
     * that first build, so later config changes do not reach the client.
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /** 单位-秒，默认3 */
    private static int getConnectTimeout() {
        // A non-positive configured value falls back to the default, so 0 gives 3 seconds.
        if (BaseData.sCfgData != null && BaseData.sCfgData.h5CNsToolConfig != null
                && BaseData.sCfgData.h5CNsToolConfig.connectTimeoutSeconds > 0) {
            return BaseData.sCfgData.h5CNsToolConfig.connectTimeoutSeconds;
        }
        return 3;
    }

    /** 单位-秒，默认5 */
    private static int getReadTimeout() {
        if (BaseData.sCfgData != null && BaseData.sCfgData.h5CNsToolConfig != null
                && BaseData.sCfgData.h5CNsToolConfig.readTimeoutSeconds > 0) {
            return BaseData.sCfgData.h5CNsToolConfig.readTimeoutSeconds;
        }
        return 5;
    }

    /**
     * Parse response body and extract key-value pairs using regex.
     */
    private static Map<String, String> parseBody(String regex, Response response) {
        Map<String, String> dataMap = new HashMap<>();
        try {
            ResponseBody body = response.body();
            if (body == null) {
                LogUtil.w(LOG_ENV, "NsTools response body is null");
                return dataMap;
            }

            // Reads the whole body into memory and closes it.
            String responseText = body.string();
            LogUtil.d(LOG_ENV, String.format("NsTools parsing response body with regex: %s", regex));
            // The pattern is compiled on each call; an invalid regex throws, and the catch below
            // returns an empty map.
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(responseText);

            int matchCount = 0;
            while (matcher.find()) {
                // A pattern with fewer than two groups adds nothing. For example, (\w+)=(\w+) on
                // "a=1 b=2" gives {a=1, b=2}, and a repeated key keeps its last value.
                if (matcher.groupCount() >= 2) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    dataMap.put(key, value);
                    matchCount++;
                    LogUtil.d(LOG_ENV, String.format("NsTools matched: %s = %s", key, value));
                }
            }

            LogUtil.d(LOG_ENV, String.format("NsTools parsing completed: %d matches found", matchCount));
        } catch (Exception e) {
            LogUtil.w(LOG_ENV, e, "NsTools parseBody failed");
        }
        return dataMap;
    }

    /**
     * httpCode is 200 for skipped checks, -1 for transport failures, or the server's status;
     * dataMap is null for skips and never null otherwise.
     */
    public interface CheckCallback {
        void onData(int httpCode, Map<String, String> dataMap);
    }
}
