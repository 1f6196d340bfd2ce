package com.netease.epay.sdk.base.qconfig;

import O7.c_2;

import java.util.List;

/**
 * 客户端配置平台配置项响应
 */
public class ConfigResponse {
    /**
     * Serialized field name is "configInfos"; renaming the Java field is safe only while this
     * annotation stays.
     */
    @c_2("configInfos")
    public List<ConfigObj> configInfos;
}
