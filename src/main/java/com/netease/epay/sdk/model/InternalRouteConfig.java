/*
 * Holds a route name, an EpayBiz and a parameter object, and converts between them and a JSON
 * string. fromJson parses with Gson and copies routeParams into an org.json object; toJson writes
 * the same three keys back.
 */
package com.netease.epay.sdk.model;

import com.google.gson.JsonObject;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.util.SdkGson;

import org.json.JSONObject;

public class InternalRouteConfig {
    public String route;

    public EpayBiz bizType;

    public JSONObject routeParams;

    public static InternalRouteConfig fromJson(String str) {
        // Null or empty input returns null, as does a parse result of null or any exception during
        // conversion, so callers never get a partly built config.
        if (str == null || str.isEmpty()) {
            return null;
        }

        try {
            JsonObject jsonObject = SdkGson.parse(str);

            if (jsonObject == null) {
                return null;
            }

            InternalRouteConfig config = new InternalRouteConfig();

            // Each key is optional; a missing key or a JSON null leaves the matching field null.
            config.route = jsonObject.has("route") && !jsonObject.get("route").isJsonNull() ? jsonObject.get("route").getAsString() : null;
            if (jsonObject.has("bizType") && !jsonObject.get("bizType").isJsonNull()) {
                config.bizType = SdkGson.getGson().fromJson(jsonObject.get("bizType"), EpayBiz.class);
            }

            if (jsonObject.has("routeParams") && !jsonObject.get("routeParams").isJsonNull()) {
                // routeParams is re-serialized by Gson and re-parsed so that the nested tree
                // becomes an org.json JSONObject.
                config.routeParams = new JSONObject(SdkGson.getGson().toJson(jsonObject.get("routeParams")));
            }

            return config;

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null route produces output
            // with no route key.
            jsonObject.put("route", route);
            if (routeParams != null) {
                jsonObject.put("routeParams", routeParams);
            }
            if (bizType != null) {
                jsonObject.put("bizType", new JSONObject(SdkGson.getGson().toJson(bizType)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
