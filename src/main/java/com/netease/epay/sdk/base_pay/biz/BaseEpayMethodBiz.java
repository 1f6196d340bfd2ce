/*
 * Fetches the cashier's list of pay methods from get_pay_method.htm and hands the parsed HomeData,
 * plus the response body, to a Callback. execute first builds the request params through
 * prepareParams, whose login block comes from the credentials on the controller bus named by the
 * subclass's getCtrlKey. When a certificate provider is configured, it asks the "rsa" controller
 * before sending. The response body passes through the overridable processBodyJson, and the result
 * is kept in payMethodJson, an instance field that success later forwards to the caller.
 * Subclasses supply the controller key and the business type.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 获取首页所有支付方式（来自get_pay_method接口）
 */
public abstract class BaseEpayMethodBiz {

    /**
     * Receives either the parsed pay methods with the processed body text, or the server's retcode
     * and retdesc.
     */
    public interface Callback {
        void onSuccess(HomeData homeData, String bodyJson);

        void onFail(String retcode, String retdesc);
    }

    /**
     * Shared by every execute call on one instance; when processBodyJson throws, it holds the raw
     * body instead.
     */
    protected String payMethodJson; //服务器返回的数据（经processBodyJson处理）

    public void execute(final FragmentActivity actv, final Callback callback) {
        final NetCallback netCallback = new NetCallback<HomeData>() {

            @Override
            public void onResponseArrived() {
                // Stamps the arrival time on the monotonic elapsed clock, which does not jump when
                // the device's wall-clock time is changed.
                BaseData.localTimestampWhenGetPayMethods = SystemClock.elapsedRealtime();
                super.onResponseArrived();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse result) {
                if (callback != null) {
                    callback.onFail(result.retcode, result.retdesc);
                }
            }

            @Override
            public HomeData onBodyJson(String dataJson) {
                try {
                    // Subclasses may rewrite the body here. A failure is reported under code
                    // EP1801_P and the untouched body is kept, so the caller still receives text.
                    payMethodJson = processBodyJson(dataJson);
                } catch (Exception e) {
                    ExceptionUtil.handleException(e, "EP1801_P");
                    payMethodJson = dataJson;
                }
                // HomeData is parsed from the original dataJson, not from the processed text, so
                // processBodyJson changes only what reaches the callback's bodyJson argument.
                return super.onBodyJson(dataJson);
            }

            @Override
            public void success(FragmentActivity activity, HomeData result) {
                if (callback != null) {
                    callback.onSuccess(result, payMethodJson);
                }
            }

        };

        final JSONObject params = prepareParams(actv);
        // With a certificate provider set, the request waits for the rsa controller's answer and
        // is sent from inside its callback whether or not that step succeeded. Only the two
        // certificate fields depend on success and a non-null otherParams.
        if (!TextUtils.isEmpty(BaseData.certificateProvider)) {
            ControllerRouter.route("rsa", actv, ControllerJsonBuilder.getRsaJson(2, null, null, null), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        JSONObject jsonObject = result.otherParams;
                        if (jsonObject != null) {
                            LogicUtil.jsonPut(params, "hasCertificate", jsonObject.optBoolean("rsa_has_ca", false));
                            LogicUtil.jsonPut(params, "serverCertificateProvider", BaseData.certificateProvider);
                        }
                    }
                    HttpClient.startRequest("get_pay_method.htm", params, true, actv, netCallback);
                }
            });
        } else {
            HttpClient.startRequest("get_pay_method.htm", params, true, actv, netCallback);
        }
    }

    /**
     * Always sends a loginParamDto object, which stays empty when the bus has no credentials or
     * their login type is none of COOKIE, TOKEN or ACCOUNT. The ACCOUNT type is sent as "OUTER",
     * and businessType is left out when it is null.
     */
    protected JSONObject prepareParams(FragmentActivity activity) {
        JSONObject params = new JsonBuilder().build();
        JSONObject loginParamDto = new JSONObject();
        UserCredentialsInternal userCredentialsInternal = ControllerRouter.getBusByCtrlKey(getCtrlKey()).userCredentials;
        if (userCredentialsInternal != null) {
            if (userCredentialsInternal.getLoginType() == UserCredentialsInternal.LoginType.COOKIE) {
                LogicUtil.jsonPut(loginParamDto, "cookieType", userCredentialsInternal.cookieType);
                LogicUtil.jsonPut(loginParamDto, "cookieVal", userCredentialsInternal.cookie);
                LogicUtil.jsonPut(loginParamDto, "type", "COOKIE");
            } else if (userCredentialsInternal.getLoginType() == UserCredentialsInternal.LoginType.TOKEN) {
                LogicUtil.jsonPut(loginParamDto, "loginId", userCredentialsInternal.loginId);
                LogicUtil.jsonPut(loginParamDto, "loginToken", userCredentialsInternal.loginToken);
                LogicUtil.jsonPut(loginParamDto, "loginTokenKey", userCredentialsInternal.loginKey);
                LogicUtil.jsonPut(loginParamDto, "type", "TOKEN");
            } else if (userCredentialsInternal.getLoginType() == UserCredentialsInternal.LoginType.ACCOUNT) {
                LogicUtil.jsonPut(loginParamDto, "outerAccountId", userCredentialsInternal.outerAccountId);
                LogicUtil.jsonPut(loginParamDto, "type", "OUTER");
            }
        }
        LogicUtil.jsonPut(params, "loginParamDto", loginParamDto);
        LogicUtil.jsonPut(params, "localFingerPrintUsable", LogicUtil.isSupportFingerPrint(activity));
        LogicUtil.jsonPut(params, "invokeByH5", BaseData.invokeByH5);
        String businessType = getBusinessType();
        if (businessType != null) {
            LogicUtil.jsonPut(params, "businessType", businessType);
        }
        // payType is sent only for pre-authorisation; any other pay type leaves the field out.
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        }
        return params;
    }

    /**
     * Names the controller bus whose userCredentials prepareParams reads.
     */
    protected abstract String getCtrlKey();

    /**
     * get_pay_method接口取数不同
     */
    protected abstract String getBusinessType();

    /**
     * The default keeps the body as is; an override may throw, in which case execute falls back to
     * the raw body.
     */
    protected String processBodyJson(String bodyJson) throws Exception {
        return bodyJson;
    }
}
