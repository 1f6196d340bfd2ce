/*
 * Handles other payment methods, with PayPreAction as the pre-action. convert nests a full copy of
 * the request under "callingParam", and the URL is looked up in the local route map by the
 * request's h5cScene.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import java.util.Map;

import org.json.JSONObject;

public class OtherPayControllerUrlMapper extends ControllerUrlMapping {

    public OtherPayControllerUrlMapper(String s) {
        super(s);
        action = new PayPreAction(this);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        LogicUtil.jsonPutAll(newParams, jsonParams);

        // The nested copy is taken before callingParam is added, so it does not contain itself.
        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {
        String key = callingParams.optString("h5cScene");

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Map<String, String> routeMap = getLocalRouteMapping();
        if (routeMap == null) {
            return null;
        }

        // The result is null when the scene has no entry, as well as in the two earlier cases.
        return routeMap.get(key);
    }

}
