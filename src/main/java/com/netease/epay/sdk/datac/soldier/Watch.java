/*
 * Holds one log record in three parts: main pairs of strings, extra pairs of strings, and an
 * optional interceptor with its parameters. The Builder gathers device and order fields plus named
 * pairs and extras. build() copies them into a new Watch and stamps logTime. toJsonString writes
 * the main pairs flat and nests the extra pairs under "extra". The interceptor and its parameters
 * never appear in that JSON.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One log record of the SDK ("watch"): its main pairs (action, error, order, device...), extra
 * pairs, and parameters meant only for the interceptor that may take it over (Sentry).
 */
public class Watch {
    /**
     * Receives the whole Watch, so it can read main pairs, extras and interceptParams before
     * deciding.
     */
    public interface Interceptor {
        /**
         * True when the interceptor consumed the watch and it is not uploaded.
         */
        boolean intercept(Watch watch);
    }

    public static class Extra {
        public final Map<String, String> extraPairs = new HashMap<>();

        public void add(String key, String value) {
            extraPairs.put(key, value);
        }
    }

    private final Map<String, String> mainPairs = new HashMap<>();
    /**
     * Public and not final, so subclasses or their builders may replace it; ExpandWatch's builder
     * does.
     */
    public Extra extraInfo = new Extra();
    public Interceptor interceptor;
    /**
     * Set only by Builder.build, so getInterceptParams returns null when the builder was never
     * given any.
     */
    private HashMap<String, Object> interceptParams;

    public Map<String, String> getMainPairs() {
        return mainPairs;
    }

    public Extra getExtraInfo() {
        return extraInfo;
    }

    public HashMap<String, Object> getInterceptParams() {
        return interceptParams;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : mainPairs.entrySet()) {
            LogicUtil.jsonPut(json, entry.getKey(), entry.getValue());
        }
        JSONObject extra = new JSONObject();
        for (Map.Entry<String, String> entry : extraInfo.extraPairs.entrySet()) {
            LogicUtil.jsonPut(extra, entry.getKey(), entry.getValue());
        }
        // "extra" is always written, as an empty object when there are no extra pairs, e.g.
        // {"action":"pay","extra":{}}.
        LogicUtil.jsonPut(json, "extra", extra);
        return json.toString();
    }

    public static class Builder {
        /**
         * These fields are protected and have no setters here, so only subclasses or same-package
         * code fill them. Any left unset go into the watch as null values.
         */
        protected String longitude;
        protected String latitude;
        protected String appChannel;
        protected String sdkChannel;
        protected String hostAppVer;
        protected String hostAppId;
        protected String deviceModel;
        protected String sdkVer;
        protected String netWorkType;
        protected String orderPID;
        protected Interceptor interceptor;
        protected HashMap<String, Object> interceptParams;
        /**
         * Kept private and copied into each built watch, so one builder can build several watches
         * without them sharing maps. interceptParams, by contrast, is passed by reference.
         */
        private final Map<String, String> pairs = new HashMap<>();
        private final Map<String, String> extras = new HashMap<>();

        public Builder action(String action) {
            pairs.put("action", action);
            return this;
        }

        public Builder actionURL(String actionURL) {
            pairs.put("actionURL", actionURL);
            return this;
        }

        public Builder errorCode(String errorCode) {
            pairs.put("errorCode", errorCode);
            return this;
        }

        public Builder errorDes(String errorDes) {
            pairs.put("errorDes", errorDes);
            return this;
        }

        public Builder sessionId(String sessionId) {
            pairs.put("sessionId", sessionId);
            return this;
        }

        public Builder orderID(String orderId) {
            pairs.put("orderId", orderId);
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            pairs.put("timeStamp", timeStamp);
            return this;
        }

        public Builder userName(String userName) {
            pairs.put("userName", userName);
            return this;
        }

        public Builder extra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Watch build() {
            Watch watch = new Watch();
            // The fixed device and order fields go in first and the named pairs last, so a named
            // pair with the same key would replace a fixed field.
            watch.mainPairs.put("longitude", longitude);
            watch.mainPairs.put("latitude", latitude);
            watch.mainPairs.put("appChannel", appChannel);
            watch.mainPairs.put("sdkChannel", sdkChannel);
            watch.mainPairs.put("hostAppVer", hostAppVer);
            watch.mainPairs.put("hostAppId", hostAppId);
            watch.mainPairs.put("deviceModel", deviceModel);
            watch.mainPairs.put("sdkVer", sdkVer);
            watch.mainPairs.put("netWorkType", netWorkType);
            watch.mainPairs.put("orderPID", orderPID);
            // Stamped at build time in epoch milliseconds, not when an action is named.
            watch.mainPairs.put("logTime", String.valueOf(System.currentTimeMillis()));
            watch.mainPairs.putAll(pairs);
            watch.extraInfo.extraPairs.putAll(extras);
            watch.interceptor = interceptor;
            watch.interceptParams = interceptParams;
            return watch;
        }
    }
}
