/*
 * Maps a reset-password request to an H5C page URL and the parameters passed to it, switching
 * between two mapping keys by request content. getH5cUrl sets the key that convert and
 * getUrlMappingKey both read, so it has to run first; before that the key is null.
 */
package com.netease.epay.sdk.h5c.mapper;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.h5c.H5cRouteUtil;

import org.json.JSONObject;

public class ResetPwdUrlMapper extends ControllerUrlMapping {

    /**
     * Written only by getH5cUrl and kept across calls, so it holds whichever key the last matching
     * branch chose.
     */
    private String currentUrlMappingKey;

    public ResetPwdUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public JSONObject convert(JSONObject params) {
        // callingParam gets businessType plus the current scene key; it and the same key are then
        // put on params, which is changed in place and returned.
        JSONObject callingParam = new JSONObject();
        LogicUtil.jsonPut(callingParam, "businessType", params.optString("businessType"));
        LogicUtil.jsonPut(callingParam, "h5cScene", getUrlMappingKey());
        LogicUtil.jsonPut(params, "callingParam", callingParam);
        LogicUtil.jsonPut(params, "h5cScene", getUrlMappingKey());

        return params;
    }

    @Override
    public String getH5cUrl(JSONObject params) {
        // Type 1 selects the find-password key and then hands off to the base class URL lookup.
        if (params != null && params.optInt("type") == 1) {
            currentUrlMappingKey = "wallet.findPassword";
            return super.getH5cUrl(params);
        } else if (params.optBoolean("")) {
            // The set-password branch builds the URL from the route table for the current
            // activity, then appends the bus order id and the h5cScene from params.
            currentUrlMappingKey = "internal.passwd.set";
            String url = H5cRouteUtil.getH5cUrl(FrameworkActivityManager.getInstance().currentActivity(), getUrlMappingKey());
            url = LogicUtil.addUrlParam(url, "orderId", BaseData.getBus().orderId);
            return LogicUtil.addUrlParam(url, "h5cScene", params.optString("h5cScene"));
        }

        // Null when neither branch matches.
        return null;
    }

    @Override
    public String getUrlMappingKey() {
        return currentUrlMappingKey;
    }
}
