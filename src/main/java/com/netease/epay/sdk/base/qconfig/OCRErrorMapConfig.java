/*
 * Holds the raw OCR error map from the config platform and turns error keys into messages.
 */
package com.netease.epay.sdk.base.qconfig;

import android.text.TextUtils;

import org.json.JSONObject;

public class OCRErrorMapConfig implements IConfigFromJson {

    private JSONObject json;

    public static OCRErrorMapConfig query() {
        OCRErrorMapConfig config = new OCRErrorMapConfig();
        ConfigQuery.getInstance().queryCfg("EP_SDK_AOS_OCR_Error_Map_Config", config);
        return config;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        this.json = json;
        return this;
    }

    public String getErrorMessage(String key) {
        String errorStr = "银行卡卡号识别失败，是否重试？";

        if (!TextUtils.isEmpty(key) && json != null) {
            // optString returns the fixed default when the key is absent. An empty key or a
            // missing map also keeps that default.
            errorStr = json.optString(key, errorStr);
        }

        return errorStr;
    }
}
