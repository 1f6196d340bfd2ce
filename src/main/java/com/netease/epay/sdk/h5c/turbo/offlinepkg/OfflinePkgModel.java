/*
 * Describes one offline package as Gson reads it from the update payload, flattens it back into a
 * string map through toMap, and reports through usable whether its switch allows the package to be
 * used.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线包数据
 *
 * 重点关注以下几个参数：
 * 包ID、包名：确认唯一标识离线包
 * version: 确认离线包版本
 * enableSwitch：下发离线包开关
 *              N：该包禁用
 *              Y：该包可用
 */
public class OfflinePkgModel implements Serializable {

    @SerializedName("packageId")
    public String id;

    @SerializedName("packageName")
    public String name;

    @SerializedName("version")
    public int version;

    @SerializedName("url")
    public String url;

    @SerializedName("md5")
    public String md5;

    @SerializedName("patchUrl")
    public String patchUrl;

    @SerializedName("patchMd5")
    public String patchMd5;

    @SerializedName("enableSwitch")
    public String switchStatus;

    @SerializedName("htmlUrl")
    public String htmlUrl;

    // 缓存原始离线包url
    @Keep
    public String originUrl;

    // 缓存原始离线包md5
    @Keep
    public String originMd5;

    public static Map<String, String> toMap(OfflinePkgModel model) {
        if (model == null) {
            return new HashMap<>();
        }
        Map<String, String> map = new HashMap<>(16);
        map.put("packageId", model.id);
        map.put("packageName", model.name);
        // version is an int, so a package whose payload omitted it appears here as "0".
        map.put("version", String.valueOf(model.version));
        map.put("url", model.url);
        map.put("md5", model.md5);
        map.put("patchUrl", model.patchUrl);
        map.put("patchMd5", model.patchMd5);
        map.put("enableSwitch", model.switchStatus);
        map.put("htmlUrl", model.htmlUrl);
        return map;
    }

    /**
     * 离线包可用
     */
    public boolean usable() {
        // Only Y in any case counts; null, N or any other value means the package is unusable.
        return "Y".equalsIgnoreCase(switchStatus);
    }
}
