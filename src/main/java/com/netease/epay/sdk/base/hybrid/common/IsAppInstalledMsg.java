/*
 * Wraps a JSON message: BaseMsg handles the shared part, and this keeps the "appIdOrScheme"
 * string, which is empty when that key is absent.
 */
package com.netease.epay.sdk.base.hybrid.common;

import org.json.JSONObject;

public class IsAppInstalledMsg extends BaseMsg {

    private final String appIdOrScheme;

    public IsAppInstalledMsg(JSONObject jsonObject) {
        super(jsonObject);
        appIdOrScheme = jsonObject.optString("appIdOrScheme");
    }

    public String getAppId() {
        return appIdOrScheme;
    }


}
