/*
 * Fixes the scene key to "pay.passwdFree".
 */
package com.netease.epay.sdk.h5c.mapper;

import androidx.annotation.Keep;

import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class PasswordFreePayUrlMapper extends ControllerUrlMapping {

    @Keep
    public PasswordFreePayUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public String getUrlMappingKey() {
        return "pay.passwdFree";
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {

        // The request passes through unchanged, so no callingParam is built for this scene.
        return jsonParams;
    }
}
