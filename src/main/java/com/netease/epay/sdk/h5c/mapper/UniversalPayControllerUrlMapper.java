/*
 * Maps a universal payment request to an H5C page whose key follows the current business type:
 * pay.preAuth for pre-auth pay, pay.ue for all others. The constructor installs a PayPreAction as
 * the inherited action, and convert builds callingParam from the payment ids and all of params.
 */
package com.netease.epay.sdk.h5c.mapper;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

public class UniversalPayControllerUrlMapper extends ControllerUrlMapping {
    public UniversalPayControllerUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
        action = new PayPreAction(this);
    }

    @Override
    public JSONObject convert(JSONObject params) {
        // The key is re-read on each call, so a change to CoreData.biz between calls changes the
        // scene.
        LogicUtil.jsonPut(params, "h5cScene", getUrlMappingKey());
        JSONObject callingParam = new JSONObject();
        LogicUtil.jsonPut(callingParam, "h5cScene", getUrlMappingKey());
        // callingParam gets the pay_-prefixed ids first, then every key of params, including the
        // h5cScene just set on it, is copied in.
        LogicUtil.jsonPut(callingParam, "pay_quickPayId", params.optString("quickPayId"));
        LogicUtil.jsonPut(callingParam, "pay_orderId", params.optString("orderId"));
        LogicUtil.jsonPutAll(callingParam, params);
        LogicUtil.jsonPut(params, "callingParam", callingParam);
        return params;
    }

    @Override
    public String getUrlMappingKey() {
        if (CoreData.biz == BizType.BIZ_PREAUTHPAY) {
            return "pay.preAuth";
        } else {
            return "pay.ue";
        }
    }
}
