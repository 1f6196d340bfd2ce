/*
 * Turns the raw response body into an OfflinePkgUpdateResponse. The result field is parsed with
 * the SDK's Gson, and the separate h5cPreloadConfig field, when present, becomes its WebTurbo
 * config. A missing result gives null; a parse error also calls onCompleteDownload before
 * returning null.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.epay.sdk.base.network.SilentCallback;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.h5c.WebTurboConfig;

import org.json.JSONObject;

class PkgUpdateResponseConvertor implements SilentCallback.ResponseConvertor<OfflinePkgUpdateResponse> {
    final PkgUpdateCallback callback;

    PkgUpdateResponseConvertor(PkgUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public OfflinePkgUpdateResponse convert(String responseStr) {
        OfflinePkgUpdateResponse model;
        try {
            JSONObject res = new JSONObject(responseStr);
            String resultStr = res.optString("result");
            String configStr = res.optString("h5cPreloadConfig");
            // A config alone is not enough; without a result the config is dropped as well.
            if (TextUtils.isEmpty(resultStr)) {
                return null;
            }

            Gson gson = SdkGson.getGson();
            model = gson.fromJson(resultStr, OfflinePkgUpdateResponse.class);
            if (model != null && !TextUtils.isEmpty(configStr)) {
                // The config is attached only after the result parses to a non-null model.
                model.config = gson.fromJson(configStr, WebTurboConfig.class);
            }
        } catch (Throwable error) {
            callback.offlinePkgManager.onCompleteDownload();
            return null;
        }
        return model;
    }
}
