/*
 * Plain mutable holder that Gson maps to and from JSON keys host and timeout_ms; its accessors
 * only read or assign those two fields.
 */
package com.netease.epay.sdk.base.monitor.msg;

import com.google.gson.annotations.SerializedName;

public class MonitorPingMsg {
    @SerializedName("host")
    private String host;

    @SerializedName("timeout_ms")
    private int timeoutMs;

    public String getHost() {
        return host;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
