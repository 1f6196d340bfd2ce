/*
 * Message parsed from a JSON object that carries an available bank app id and a bank app config
 * string.
 */
package com.netease.epay.sdk.pay.hybrid;

import com.netease.epay.sdk.base.hybrid.common.BaseMsg;

import org.json.JSONObject;

public class PayByBankAppMsg extends BaseMsg {

    public String availableAppBankId;
    public String bankAppConfig;

    public PayByBankAppMsg(JSONObject jsonObject) {
        // A null object leaves both fields null. A missing key gives an empty string, because
        // optString returns "" when the key is absent.
        if (jsonObject != null) {
            availableAppBankId = jsonObject.optString("availableAppBankId");
            bankAppConfig = jsonObject.optString("bankAppConfig");
        }
    }
}
