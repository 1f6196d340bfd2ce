/*
 * Maps a risk-control interception to the internal.risk H5C page. convert packs the intercepted
 * request parameters and the response, turned into a JSONObject through Gson, under callingParam
 * and tags params with the scene key. getH5cUrl builds the page URL only when a boolean flag in
 * params is true. The key is fixed, so convert and getH5cUrl do not depend on call order.
 */
package com.netease.epay.sdk.h5c.mapper;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.h5c.H5cRouteUtil;

import org.json.JSONObject;

public class RiskControllerUrlMapper extends ControllerUrlMapping {
    public RiskControllerUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public JSONObject convert(JSONObject params) {
        JSONObject callingParam = new JSONObject();
        // The intercepted request is copied as is, with no conversion.
        LogicUtil.jsonPut(callingParam, "risk_requestParam", params.opt("interceptedParams"));
        JSONObject responseObj = new JSONObject();
        // The response can be any Java object, so it is serialized with Gson and parsed back to
        // get a JSONObject; if that fails the error goes to ExceptionUtil and an empty object is
        // sent instead.
        try {
            String responseJson = SdkGson.getGson().toJson(params.opt("response"));
            responseObj = new JSONObject(responseJson);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "");
        }
        LogicUtil.jsonPut(callingParam, "risk_response", responseObj);
        LogicUtil.jsonPut(callingParam, "h5cScene", getUrlMappingKey());
        LogicUtil.jsonPut(params, "callingParam", callingParam);
        LogicUtil.jsonPut(params, "h5cScene", getUrlMappingKey());
        return params;
    }

    @Override
    public String getH5cUrl(JSONObject params) {
        if (params.optBoolean("")) {
            // The route is resolved against the current activity, then the bus order id and the
            // h5cScene from params are appended in that order.
            String url = H5cRouteUtil.getH5cUrl(FrameworkActivityManager.getInstance().currentActivity(), "internal.risk");
            url = LogicUtil.addUrlParam(url, "orderId", BaseData.getBus().orderId);
            return LogicUtil.addUrlParam(url, "h5cScene", params.optString("h5cScene"));
        }
        // optBoolean yields false for a missing flag, so absent input also ends here with null.
        return null;
    }

    @Override
    public String getUrlMappingKey() {
        return "internal.risk";
    }
}
