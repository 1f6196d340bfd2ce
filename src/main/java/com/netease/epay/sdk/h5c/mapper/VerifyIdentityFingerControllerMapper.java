/*
 * Resolves the fingerprint identity-verification page from the local route mapping, only for
 * business type 919. getH5cUrl looks up the scene named by h5cScene and tags the URL with the
 * fingerprint type and a fixed scene; convert returns params unchanged.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import java.util.Map;

import org.json.JSONObject;

public class VerifyIdentityFingerControllerMapper extends ControllerUrlMapping {


    public VerifyIdentityFingerControllerMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public String getH5cUrl(JSONObject params) {
        // Each guard returns null: another business type, an empty h5cScene, or no local routes.
        if (CoreData.biz.type() != 919) {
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

        // The h5cScene value from params is the lookup key and the mapped value is the page URL.
        String scene = localRouteMapping.get(sceneControl);

        if (!TextUtils.isEmpty(scene)) {
            // The outgoing h5cScene is always the fixed fingerprint scene, whatever scene was used
            // for the lookup.
            String result = LogicUtil.addUrlParam(scene, "type", "FINGER_PRINT_PAY");
            return LogicUtil.addUrlParam(result, "h5cScene", "verify.userIdentity.fingerprintPay");
        }
        // Reached only when the lookup found nothing usable, so the result is null or empty.
        return scene;
    }


    @Override
    public JSONObject convert(JSONObject params) {
        return params;
    }
}
