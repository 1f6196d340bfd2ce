/*
 * Holds the parameters of a ping request: host, count and timeout in milliseconds. Gson fills it
 * through the SerializedName keys, or the JSONObject constructor fills it.
 */
package com.netease.epay.sdk.h5c.msg;

import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class MonitorPingMsg extends BaseMsg {
    @SerializedName("host")
    public String host;
    
    @SerializedName("count")
    public int count;
    
    @SerializedName("timeout_ms") 
    public int timeoutMs;

    public String getHost() {
        return host;
    }

    public int getCount() {
        return count;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public MonitorPingMsg() {
    }

    /**
     * Absent keys give host null, timeout 5000 and count 4; a null json leaves the Java defaults
     * of null and 0 instead.
     */
    public MonitorPingMsg(JSONObject json) {
        super(json);
        if (json == null) {
            return;
        }
        this.host = json.optString("host", null);
        this.timeoutMs = json.optInt("timeout_ms", 5000);
        this.count = json.optInt("count", 4);
    }
}
