/*
 * Resolves the password identity-verification page from the local route mapping, only for business
 * types 911 and 917. getH5cUrl tags the mapped URL with a password type chosen by a mode read from
 * params; convert returns params unchanged.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import java.util.Map;

import org.json.JSONObject;

public class VerifyIdentityPwdControllerMapper extends ControllerUrlMapping {


    public VerifyIdentityPwdControllerMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public String getH5cUrl(JSONObject params) {
        // Guards return null for other business types, an empty h5cScene or an empty route
        // mapping.
        if (CoreData.biz.type() != 911 && CoreData.biz.type() != 917) {
            return null;
        }
        String sceneControl = params.optString("h5cScene");
        if (TextUtils.isEmpty(sceneControl)) {
            return null;
        }
        Map<String, String> localRouteMapping = getLocalRouteMapping();
        if (localRouteMapping == null || localRouteMapping.isEmpty()) {
            return null;
        }

        String scene = localRouteMapping.get(sceneControl);

        if (!TextUtils.isEmpty(scene)) {
            // The mode defaults to 1 when missing or not an int, so a request without it gets
            // SHORT_PAY_PASSWORD, while 2 gets PAY_PASSWORD.
            int pwdVerifyMode = params.optInt("", 1);
            if (pwdVerifyMode == 1) {
                return LogicUtil.addUrlParam(scene, "type", "SHORT_PAY_PASSWORD");
            } else if (pwdVerifyMode == 2) {
                return LogicUtil.addUrlParam(scene, "type", "PAY_PASSWORD");
            }
        }
        // Gives null or empty when no route matched, or the mapped URL without a type parameter
        // when the mode is neither 1 nor 2.
        return scene;
    }


    @Override
    public JSONObject convert(JSONObject params) {
        return params;
    }
}
