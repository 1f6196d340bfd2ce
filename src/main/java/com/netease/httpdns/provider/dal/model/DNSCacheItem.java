/*
 * Plain mutable holder for one cached resolution row. Each field has a getter and a setter and
 * nothing else, so any field stays null or zero until a setter fills it, and no value is checked.
 */
package com.netease.httpdns.provider.dal.model;

/**
 * A stored resolution: the host, the network type it was made on, and the DomainInfo as JSON.
 */
public class DNSCacheItem {

    private String configId;
    private String host;
    private String networkType;
    private String contentJson;
    /**
     * Stays 0 unless setCreatedAt is called; nothing here fills it in or fixes its unit.
     */
    private long createdAt;

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
