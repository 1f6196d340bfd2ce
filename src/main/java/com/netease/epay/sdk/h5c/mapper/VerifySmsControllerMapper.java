/*
 * Routes SMS verification for business type 918 along two paths, chosen by whether params contains
 * verifySmsScene. With it, the page comes from the local route mapping and gets a type derived
 * from the scene; without it, the base class URL is used with the order id appended and the key
 * becomes pay.ecard. getH5cUrl records the path in a field that getUrlMappingKey reads, so it must
 * run first.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import java.util.Map;

import org.json.JSONObject;

public class VerifySmsControllerMapper extends ControllerUrlMapping {

    /**
     * False until getH5cUrl runs, so getUrlMappingKey reports pay.ecard before any URL is built; a
     * call rejected by the business-type guard leaves the previous value.
     */
    private boolean verifySmsScene;

    public VerifySmsControllerMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public JSONObject convert(JSONObject params) {
        // Scene-path requests pass through untouched; others get a callingParam holding the bus
        // order id followed by a copy of every key in params.
        if (params.has("verifySmsScene")) {
            return params;
        }
        JSONObject callingParam = new JSONObject();
        LogicUtil.jsonPut(callingParam, "orderId", BaseData.getBus().orderId);
        LogicUtil.jsonPutAll(callingParam, params);
        LogicUtil.jsonPut(params, "callingParam", callingParam);
        return params;
    }

    @Override
    public String getH5cUrl(JSONObject params) {
        if (CoreData.biz.type() != 918) {
            return null;
        }
        String sceneControl = params.optString("h5cScene");
        if (TextUtils.isEmpty(sceneControl)) {
            return null;
        }
        if (params.has("verifySmsScene")) {
            verifySmsScene = true;
            Map<String, String> localRouteMapping = getLocalRouteMapping();
            if (localRouteMapping == null || localRouteMapping.isEmpty()) {
                return null;
            }

            String scene = localRouteMapping.get(sceneControl);

            if (TextUtils.isEmpty(scene)) {
                return scene;
            }

            // quickPayId is appended only when present, before the type parameter.
            String quickPayId = params.optString("quickPayId");
            if (!TextUtils.isEmpty(quickPayId)) {
                scene = LogicUtil.addUrlParam(scene, "quickPayId", quickPayId);
            }

            // Example: h5cScene verify.userIdentity.quickpayVVC yields the mapped URL plus
            // quickPayId if given and type=QUICK_PAY_VVC; an unlisted scene falls back to
            // MOBILE_SMS.
            if (TextUtils.equals("verify.userIdentity.mobileSMS", sceneControl)) {
                return LogicUtil.addUrlParam(scene, "type", "MOBILE_SMS");
            } else if (TextUtils.equals("verify.userIdentity.mobileVVC", sceneControl)) {
                return LogicUtil.addUrlParam(scene, "type", "MOBILE_VVC");
            } else if (TextUtils.equals("verify.userIdentity.quickpaySMS", sceneControl)) {
                return LogicUtil.addUrlParam(scene, "type", "QUICK_PAY_SMS");
            } else if (TextUtils.equals("verify.userIdentity.quickpayVVC", sceneControl)) {
                return LogicUtil.addUrlParam(scene, "type", "QUICK_PAY_VVC");
            }
            return LogicUtil.addUrlParam(scene, "type", "MOBILE_SMS");
        } else {
            verifySmsScene = false;
            String url = super.getH5cUrl(params);
            // A null or empty base URL is returned as is, so the order id is appended only to a
            // real URL.
            return TextUtils.isEmpty(url) ? url : LogicUtil.addUrlParam(url, "orderId", BaseData.getBus().orderId);
        }
    }

    @Override
    public String getUrlMappingKey() {
        // Follows the path taken by the last getH5cUrl call.
        if (verifySmsScene) {
            return super.getUrlMappingKey();
        }
        return "pay.ecard";
    }
}
