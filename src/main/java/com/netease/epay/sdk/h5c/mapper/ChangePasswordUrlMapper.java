/*
 * Maps the password-change scene "wallet.changePassword". It nests businessType and the scene
 * under "callingParam", and it returns a URL only for requests tagged with that scene.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class ChangePasswordUrlMapper extends ControllerUrlMapping {

    @Keep
    public ChangePasswordUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        LogicUtil.jsonPut(newParams, "businessType", jsonParams.optString("businessType"));
        LogicUtil.jsonPut(newParams, "h5cScene", getUrlMappingKey());

        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        // Setting h5cScene at the top level is what lets a request that passed through convert
        // clear the check in getH5cUrl.
        LogicUtil.jsonPut(jsonParams, "h5cScene", getUrlMappingKey());
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {
        // Any other or missing h5cScene gives null, so this mapper never serves a URL for other
        // scenes.
        if (!TextUtils.equals(callingParams.optString("h5cScene"), getUrlMappingKey())) {
            return null;
        }

        return super.getH5cUrl(callingParams);
    }

    @Override
    public String getUrlMappingKey() {
        return "wallet.changePassword";
    }
}
