/*
 * Decides from a request URL and JSON body whether two request-level options apply: check reports
 * true only for the ebank schema query made in the abroad-pay scene while partial combine pay is
 * selected, and usePaySign reads the body's needPaySign flag.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import android.text.TextUtils;

import com.netease.epay.sdk.base_pay.PayData;

import org.json.JSONObject;

public class EbankInterceptorHelper {
    private static final String URL_QUERY_EBANK_SCHEMA_INFO = "query_ebank_schema_info.htm";
    public static boolean check(String url, Object bodyJsonObj) {
        if (TextUtils.equals(url, URL_QUERY_EBANK_SCHEMA_INFO)) {
            if (bodyJsonObj instanceof JSONObject) {
                String sdkScene = ((JSONObject) bodyJsonObj).optString("sdkScene");
                if (TextUtils.equals("request.abroadPay", sdkScene)) {
                    return PayData.selectPartialCombinePay();
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the body is not a JSONObject or has no needPaySign key, so callers get a
     * plain boolean either way.
     */
    public static boolean usePaySign(Object body) {
        boolean usePaySign = false;
        if (body instanceof JSONObject) {
            usePaySign = ((JSONObject) body).optBoolean("needPaySign", false);
        }
        return usePaySign;
    }
}
