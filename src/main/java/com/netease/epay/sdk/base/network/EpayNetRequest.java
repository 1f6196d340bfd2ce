package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/**
 * One SDK request: its endpoint (relative to the SDK's base URL), its parameters, and the retry
 * budget. It rides on the OkHttp request as its tag, where UrlSuffixInterceptor turns it into the
 * signed body.
 */
public class EpayNetRequest {
    private static final int MAX_RETRY = 1;

    public final String url;
    public final boolean setJsonContent;
    public JSONObject reqParams;
    public final IParamsCallback paramsCallback;
    public boolean isHome;
    public long sentRequestAtMillis;
    private int retried;

    public EpayNetRequest(String url, boolean setJsonContent, JSONObject reqParams, IParamsCallback paramsCallback) {
        this.url = url;
        this.setJsonContent = setJsonContent;
        this.reqParams = reqParams;
        this.paramsCallback = paramsCallback;
    }

    /**
     * The parameters to send: the fixed ones, or those the callback gives now.
     */
    public JSONObject params() {
        if (reqParams == null && paramsCallback != null) {
            reqParams = paramsCallback.getJsonObject();
        }
        return reqParams == null ? new JSONObject() : reqParams;
    }

    public long responseTime() {
        return System.currentTimeMillis() - sentRequestAtMillis;
    }

    public boolean canRetry() {
        return retried < MAX_RETRY;
    }

    public void resetForRetry() {
        retried++;
        sentRequestAtMillis = 0;
    }
}
