/*
 * Loads the JS bridge scripts for the hybrid web container from the NEP_SDK_AOS_Hybrid_Config
 * entry. query() builds and fills a new object on every call, without caching.
 */
package com.netease.epay.sdk.base.qconfig;

import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HybridConfig implements IConfigFromJson {
    private String jsBridgeReady; //js容器侧需要注入的准备jsBridge脚本
    private String jsBridge;//js容器侧jsBridge脚本
    private String v3JsBridge;

    public static HybridConfig query() {
        HybridConfig config = new HybridConfig();
        ConfigQuery.getInstance().queryCfg("NEP_SDK_AOS_Hybrid_Config", config);
        return config;
    }

    public String getJsBridge() {
        return jsBridge;
    }

    public String getJsBridgeReady() {
        return jsBridgeReady;
    }

    public String getV3JsBridge() {
        return v3JsBridge;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            try {
                JSONObject bridgeObj = json.optJSONObject("NEJRBridge_js");
                // Scripts are taken only when NEJRBridge_js exists and its isEnable flag is true;
                // otherwise all three getters return null.
                if (bridgeObj != null && bridgeObj.optBoolean("isEnable")) {
                    //同时获取jsBridge预备脚本与js容器侧jsBridge脚本
                    this.jsBridgeReady = new String(Base64Wrapper.decode(bridgeObj.optString("__bridge__ready__")), StandardCharsets.UTF_8);
                    this.jsBridge = new String(Base64Wrapper.decode(bridgeObj.optString("__bridge__")), StandardCharsets.UTF_8);
                    this.v3JsBridge = new String(Base64Wrapper.decode(bridgeObj.optString("__bridge_v3__")));
                }
            } catch (Exception e) {
                // A decoding error is reported with this code. Scripts assigned before the failing
                // step are kept, and the later ones stay null.
                ExceptionUtil.handleException(e, "EP01F3");
            }
        }
        return this;
    }
}
