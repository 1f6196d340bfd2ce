/*
 * Routes online-bank payments, with PayPreAction as the pre-action. The URL comes from the local
 * route map, keyed by the caller's h5cScene rather than by this mapper's own key.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class H5OnLineBankControllerUrlMapper extends ControllerUrlMapping {

    public H5OnLineBankControllerUrlMapper(String s) {
        super(s);
        action = new PayPreAction(this);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        LogicUtil.jsonPutAll(newParams, jsonParams);
        // bankId and h5BankUrl are rewritten as strings after the bulk copy, and become "" when
        // absent.
        LogicUtil.jsonPut(newParams, "bankId", jsonParams.optString("bankId"));
        LogicUtil.jsonPut(newParams, "h5BankUrl", jsonParams.optString("h5BankUrl"));
        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);

        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {

        // The URL is null if the scene is empty, if there is no route map, or if the map has no
        // entry for that scene.
        String key = callingParams.optString("h5cScene");

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (getLocalRouteMapping() == null) {
            return null;
        }

        return getLocalRouteMapping().get(key);
    }
}
