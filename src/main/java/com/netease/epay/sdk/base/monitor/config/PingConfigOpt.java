/*
 * Holds the ping target and per-ping timeout parsed from the ping_config block; host stays null
 * when its key is absent, while timeoutMs falls back to 5000 ms.
 */
package com.netease.epay.sdk.base.monitor.config;

import com.google.gson.annotations.SerializedName;

public class PingConfigOpt {
    @SerializedName(value = "host")
    private String host;
    @SerializedName(value = "timeout_ms")
    private int timeoutMs = 5000;

    public PingConfigOpt() {
    }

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
