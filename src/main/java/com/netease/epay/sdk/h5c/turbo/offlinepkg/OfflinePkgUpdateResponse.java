/*
 * Top-level update payload read by Gson: the package list, a global switch and a WebTurboConfig.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import com.netease.epay.sdk.h5c.WebTurboConfig;

import java.util.List;

@Keep
public class OfflinePkgUpdateResponse {
    /**
     * 包信息
     */
    @SerializedName("packageList")
    public List<OfflinePkgModel> packageList;

    @SerializedName("enableSwitch")
    public String switchStatus;   // 用于标记离线包是否可用

    @SerializedName("h5cPreloadConfig")
    public WebTurboConfig config;
    /**
     * 是否禁用离线包
     * @return  true —— 需要禁用
     */
    public boolean disable() {
        // Only N in any case disables; a null or missing switch leaves packages enabled, unlike
        // OfflinePkgModel.usable.
        return "N".equalsIgnoreCase(switchStatus);
    }
}
