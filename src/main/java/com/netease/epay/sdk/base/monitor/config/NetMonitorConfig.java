/*
 * Holds the network monitor settings that Gson fills from JSON: per-collector switches, timing
 * limits, a list of disabled messages and three nested option blocks. The nested ping and
 * capability blocks and the DNS domain list stay null unless their keys appear, while the scalar
 * fields keep their initializers. Callers read values through the getters. The setters let code
 * override any field except the ping switch after parsing.
 */
package com.netease.epay.sdk.base.monitor.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Network monitor settings filled from JSON by the SerializedName keys. The field defaults hold when a
 * key is absent: all collectors on, a 10000 ms minimum interval and a 5000 ms timeout.
 */
public class NetMonitorConfig {
    @SerializedName(value = "enable_ping")
    private boolean enablePing = true;
    @SerializedName(value = "enable_network_info")
    private boolean enableNetworkInfo = true;
    @SerializedName(value = "enable_nstools")
    private boolean enableNsTools = true;
    @SerializedName(value = "enable_network_capabilities")
    private boolean enableNetworkCapabilities = true;
    @SerializedName(value = "enable_dns")
    private boolean enableDns = true;
    @SerializedName(value = "min_collection_interval_ms")
    private long minCollectionIntervalMs = 10_000L; // 最小采集间隔
    @SerializedName(value = "collection_timeout_ms")
    private long collectionTimeoutMs = 5_000L;
    /**
     * Unlike the other keys this one is camelCase, so the JSON must use exactly this spelling;
     * when the key is absent the field starts as an empty list rather than null.
     */
    @SerializedName(value = "disabledMsgList")
    private List<String> disabledMsgList = new ArrayList<>();

    @SerializedName(value = "ping_config")
    private PingConfigOpt pingConfigOpt;

    @SerializedName(value = "dns_domains")
    private List<String> dnsDomains;

    @SerializedName(value = "network_capabilities_config")
    private NetworkCapabilitiesConfigOpt networkCapabilitiesConfig;

    /**
     * Gson can call this no-argument constructor, which runs the field initializers so the
     * defaults apply to missing keys.
     */
    public NetMonitorConfig() {
    }

    public long getCollectionTimeoutMs() {
        return collectionTimeoutMs;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this config.
     */
    public List<String> getDisabledMsgList() {
        return disabledMsgList;
    }

    /**
     * Null when dns_domains was absent from the JSON.
     */
    public List<String> getDnsDomains() {
        return dnsDomains;
    }

    public long getMinCollectionIntervalMs() {
        return minCollectionIntervalMs;
    }

    public NetworkCapabilitiesConfigOpt getNetworkCapabilitiesConfig() {
        return networkCapabilitiesConfig;
    }

    public PingConfigOpt getPingConfigOpt() {
        return pingConfigOpt;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    public boolean isEnableNetworkCapabilities() {
        return enableNetworkCapabilities;
    }

    public boolean isEnableNetworkInfo() {
        return enableNetworkInfo;
    }

    public boolean isEnableNsTools() {
        return enableNsTools;
    }

    /**
     * Reports ping as on exactly when a ping_config block is present; the enablePing field is not
     * read here, so a config with enable_ping true but no block yields false.
     */
    public boolean isEnablePing() {
        return pingConfigOpt != null;
    }

    public void setCollectionTimeoutMs(long collectionTimeoutMs) {
        this.collectionTimeoutMs = collectionTimeoutMs;
    }

    public void setDisabledMsgList(List<String> disabledMsgList) {
        this.disabledMsgList = disabledMsgList;
    }

    public void setDnsDomains(List<String> dnsDomains) {
        this.dnsDomains = dnsDomains;
    }

    public void setEnableDns(boolean enableDns) {
        this.enableDns = enableDns;
    }

    public void setEnableNetworkCapabilities(boolean enableNetworkCapabilities) {
        this.enableNetworkCapabilities = enableNetworkCapabilities;
    }

    public void setEnableNetworkInfo(boolean enableNetworkInfo) {
        this.enableNetworkInfo = enableNetworkInfo;
    }

    public void setEnableNsTools(boolean enableNsTools) {
        this.enableNsTools = enableNsTools;
    }

    public void setMinCollectionIntervalMs(long minCollectionIntervalMs) {
        this.minCollectionIntervalMs = minCollectionIntervalMs;
    }

    public void setNetworkCapabilitiesConfig(NetworkCapabilitiesConfigOpt networkCapabilitiesConfig) {
        this.networkCapabilitiesConfig = networkCapabilitiesConfig;
    }

    public void setPingConfigOpt(PingConfigOpt pingConfigOpt) {
        this.pingConfigOpt = pingConfigOpt;
    }
}
