/*
 * Turns on debug logging and a miniprogram type for chosen apps, read from the
 * EP_SDK_AOS_DEBUG_Config entry. The instance is cached before the query runs, so later calls
 * return it whether or not json() changed any field.
 */
package com.netease.epay.sdk.base.qconfig;

import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkDebugConfig implements IConfigFromJson {

    public boolean enableLog = false;

    public int miniprogramType = 0;

    private static SdkDebugConfig instance;

    public static SdkDebugConfig query(){
        if (instance != null) {
            return instance;
        }

        instance = new SdkDebugConfig();
        ConfigQuery.getInstance().queryCfg("EP_SDK_AOS_DEBUG_Config", instance);

        return instance;
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            JSONArray jaryAry = json.optJSONArray("pkgList");
            if (jaryAry != null) {
                boolean pkgMatch = false;
                for (int i = 0; i < jaryAry.length(); i++) {
                    if (BaseData.appId.equals(jaryAry.optString(i))) {
                        pkgMatch = true;
                        break;
                    }
                }

                if (!pkgMatch) {
                    return this;
                }

                boolean versionMatch = false;
                jaryAry = json.optJSONArray("sdkVersionList");
                if (jaryAry != null) {
                    for (int i = 0; i < jaryAry.length(); i++) {
                        if ("7.13.6.1".equals(jaryAry.optString(i))) {
                            versionMatch = true;
                            break;
                        }
                    }
                }

                if (!versionMatch) {
                    return this;
                }

                enableLog = json.optBoolean("enableLog");
                // optInt gives 0 when the key is absent or not numeric.
                miniprogramType = json.optInt("miniprogramType");
            }
        }

        return this;
    }
}
