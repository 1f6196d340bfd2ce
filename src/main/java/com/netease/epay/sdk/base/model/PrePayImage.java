/*
 * Parses a JSON string into four card image URLs, one valid and one invalid each for the app and
 * for the SDK.
 */
package com.netease.epay.sdk.base.model;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrePayImage {

    public String appValidCardUrl;
    public String appInvalidCardUrl;
    public String sdkValidCardUrl;
    public String sdkInvalidCardUrl;

    @Keep
    public PrePayImage(String prepayimage) {
        // A null argument leaves all four fields null; for parsed JSON, optString returns an empty
        // string for an absent key.
        if (prepayimage != null) {
            try {
                JSONObject jsonObject = new JSONObject(prepayimage);
                appValidCardUrl = jsonObject.optString("appValidCardUrl");
                appInvalidCardUrl = jsonObject.optString("appInvalidCardUrl");
                sdkValidCardUrl = jsonObject.optString("sdkValidCardUrl");
                sdkInvalidCardUrl = jsonObject.optString("sdkInvalidCardUrl");
            } catch (JSONException e) {
                ExceptionUtil.handleException(e, "EP0131");
            }
        }

    }
}
