/*
 * Gson model of a config platform reply; configInfos holds the listed ConfigObj entries.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 客户端配置平台配置项响应
 */
public class ConfigResponse {
    @SerializedName("configInfos")
    public List<ConfigObj> configInfos;
}
