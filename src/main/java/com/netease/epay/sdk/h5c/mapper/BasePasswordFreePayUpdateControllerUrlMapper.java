/*
 * Handles updates to a password-free payment agreement. convert nests the agreement id and scene
 * under "callingParam", and getH5cUrl adds the same id and scene to the URL obtained from the base
 * class as query parameters. The scene is whatever key the base class reports for this mapper.
 */
package com.netease.epay.sdk.h5c.mapper;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.ControllerUrlMapping;

import org.json.JSONObject;

public class BasePasswordFreePayUpdateControllerUrlMapper extends ControllerUrlMapping {

    @Keep
    public BasePasswordFreePayUpdateControllerUrlMapper(String urlMappingKey) {
        super(urlMappingKey);
    }

    @Override
    public JSONObject convert(JSONObject jsonParams) {
        JSONObject newParams = new JSONObject();
        // An absent passwdFreePayId becomes an empty string, not a missing key.
        LogicUtil.jsonPut(newParams, "passwdFree_passwdFreePayId", jsonParams.optString("passwdFreePayId"));
        LogicUtil.jsonPut(newParams, "h5cScene", getUrlMappingKey());

        LogicUtil.jsonPut(jsonParams, "h5cScene", getUrlMappingKey());
        LogicUtil.jsonPut(jsonParams, "callingParam", newParams);
        return jsonParams;
    }

    @Override
    public String getH5cUrl(JSONObject callingParams) {
        String url = super.getH5cUrl(callingParams);
        // A null or empty base URL is returned as it is, with no parameters appended.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            url = uri.buildUpon()
                    .appendQueryParameter("passwdFreePayId", callingParams.optString("passwdFreePayId"))
                    .appendQueryParameter("h5cScene", getUrlMappingKey())
                    .build().toString();
        }
        return url;
    }
}
