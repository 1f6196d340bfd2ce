package com.netease.epay.sdk.base.qconfig;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The APIs whose call results are reported (config "EP_SDK_Callresult_Whitelist": a JSON array
 * of endpoint names).
 */
public class CallresultWhitelist {
    public static boolean isUrlInWhitelist(String url) {
        String value = ConfigQuery.getInstance().query("EP_SDK_Callresult_Whitelist");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            JSONArray list = new JSONArray(value);
            for (int i = 0; i < list.length(); i++) {
                if (url.contains(list.optString(i))) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
