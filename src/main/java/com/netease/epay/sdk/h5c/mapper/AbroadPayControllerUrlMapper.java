/*
 * Registers the "pay.abroad" scene with a PayPreAction as its pre-action, and nests a copy of the
 * incoming parameters under "callingParam".
 */
package com.netease.epay.sdk.h5c.mapper;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class AbroadPayControllerUrlMapper extends ControllerUrlMapping {
    public AbroadPayControllerUrlMapper(String s) {
        super(s);
        action = new PayPreAction(this);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        LogicUtil.jsonPutAll(newParams, jsonParams);
        // The input object is itself changed and returned, and the copy is stored inside it as a
        // separate JSONObject.
        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        return jsonParams;
    }

    @Override
    public String getUrlMappingKey() {
        return "pay.abroad";
    }

}
