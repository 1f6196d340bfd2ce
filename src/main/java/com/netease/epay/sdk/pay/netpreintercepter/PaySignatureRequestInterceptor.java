/*
 * Holds a payment request until a signature step finishes, then lets it go on when the step
 * succeeds or reports its code and message as a failure. intercept flags the params and hands them
 * to SignSignatureHelper, whose callback decides the outcome. shouldIntercept uses the same gate
 * as the verify interceptor, plus SignSignatureHelper.needSignature(). For Wx and Ebank requests
 * it instead returns their own usePaySign check.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.netpreintercepter.RequestInterceptor;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.pay.util.SignSignatureHelper;

import org.json.JSONObject;

@Keep
public class PaySignatureRequestInterceptor implements RequestInterceptor {
    private static final String TAG = "PaySignatureRequestInterceptor";

    @Override
    public void intercept(String originalUrl, Object originalParams, FragmentActivity activity, InterceptCallback callback) {
        JSONObject params = (JSONObject) originalParams;
        // The flag is set before signing starts, so it stays on the params even when signing
        // fails.
        LogicUtil.jsonPut(params, "hasInterceptorPendingParams", Boolean.TRUE);
        SignSignatureHelper.doWithSignature(activity, new SignSignatureHelper.ResultCallback() {
            @Override
            public void onResult(String code, String message) {
                // Only code "000000" counts as success; any other code fails the interception and
                // its message is shown as a toast.
                if ("000000".equals(code)) {
                    callback.onInterceptSuccess();
                } else {
                    callback.onInterceptFailure(code, message);
                    ToastUtil.show(activity, message);
                }
            }
        }, params);
    }

    @Override
    public boolean shouldIntercept(String originalUrl, Object originalParams) {
        if (WxInterceptorHelper.check(originalUrl, originalParams)){
            return WxInterceptorHelper.usePaySign(originalParams);
        }
        if (EbankInterceptorHelper.check(originalUrl, originalParams)){
            return EbankInterceptorHelper.usePaySign(originalParams);
        }

        if (!PayData.newQuickPayMergeVerify) {
            return false;
        }
        if (!"sign_pay.htm".equals(originalUrl) && !"pay.htm".equals(originalUrl)) {
            return false;
        }

        if ("pay.htm".equals(originalUrl)) {
            if (!PayCrossModuleData.isPayMethodVerifySuccess) {
                return false;
            }
        }

        try {
            return originalParams instanceof JSONObject
                    && "order".equals(((JSONObject) originalParams).optString("bizType"))
                    && SignSignatureHelper.needSignature();
        } catch (Throwable e) {
            LogUtil.e(TAG, "shouldIntercept parse bizType error", e);
            return false;
        }
    }
}
