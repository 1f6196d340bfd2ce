/*
 * Recognises the back-pay-token request made during partial combine payment and reads whether it
 * asks for a payment signature.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import android.text.TextUtils;

import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONObject;

public class WxInterceptorHelper {
    public static boolean check(String originalUrl, Object originalParams){
        if (!TextUtils.equals(originalUrl, "get_back_pay_token.htm")){
            return false;
        }
        return PayData.selectPartialCombinePay();
    }
    /**
     * A missing needPaySign key or params that are not a JSONObject both give false.
     */
    public static boolean usePaySign(Object originalParams){
        if (originalParams instanceof JSONObject) {
            return ((JSONObject) originalParams).optBoolean("needPaySign", false);
        }
        return false;
    }
}
