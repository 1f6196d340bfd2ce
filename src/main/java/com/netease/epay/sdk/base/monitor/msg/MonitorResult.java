/*
 * Public-field record that Gson maps to JSON keys task_id, method, status, latency_ms and
 * diagnostics; callers fill and read fields directly.
 */
package com.netease.epay.sdk.base.monitor.msg;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MonitorResult {
    @SerializedName("task_id")
    public String taskId;

    @SerializedName("method")
    public String method;

    @SerializedName("status")
    public int status;

    @SerializedName("latency_ms")
    public long latencyMs;

    @SerializedName("diagnostics")
    public Map<String, String> diagnostics;
}
