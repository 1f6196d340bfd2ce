/*
 * Checks the pre-auth app parameter string. Strings that are empty or never mention
 * merchantWalletPayStrategy pass without parsing. A string that does mention it passes only if
 * that top-level object's payType is "preAuth". Each rejection is reported through warning as a
 * watch event with code FC1804 and the raw string.
 */
package com.netease.epay.sdk.preAuth;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import org.json.JSONObject;

public class PreAuthParamValidator {
    private static final String PRE_AUTH_PARAM_INVALID_ACTION = "preAuthAction";
    public static boolean validate(String preAuthAppParam) {
        // The text test avoids JSON parsing in the common case. Example: "{}" returns true at
        // once.
        if (!TextUtils.isEmpty(preAuthAppParam) && preAuthAppParam.contains("merchantWalletPayStrategy")) {
            try {
                JSONObject jsonObject = new JSONObject(preAuthAppParam);
                JSONObject strategy = jsonObject.optJSONObject("merchantWalletPayStrategy");
                String payType = strategy.optString("payType");
                if (!"preAuth".equals(payType)) {
                    warning(preAuthAppParam);
                    return false;
                }
            } catch (Exception e) {
                warning(preAuthAppParam);
                LogUtil.e(e.getMessage());
                return false;
            }
        }
        return true;
    }

    private static void warning(String rawAppParam) {
        Watch.Builder builder = new SWBuilder();
        builder.action(PRE_AUTH_PARAM_INVALID_ACTION)
                .errorCode("FC1804")
                .errorDes("appParam中payType参数不合法，请检查")
                .extra("rawAppParam", rawAppParam);
        PacManHelper.eat(builder.build());
    }
}
