/*
 * Turns each network response into either a success callback or a failure route, as the
 * IParseCallback that HttpClient calls. parse handles success directly and sends every failure to
 * parseFailure. parseFailure first traces and reports the error, then branches on retcode: it can
 * retry with full parameters, end the SDK flow, get an RSA signature or a risk check and resend,
 * show a password dialog, or fall back to callback hooks, alert and tip lists and a global exit.
 * The original request is read from the OkHttp Request tag, an EpayNetRequest, and retries reuse
 * and mutate the same params object. Shared state lives in static BaseData and in the top
 * CustomerDataBus from ControllerRouter.
 */
package com.netease.epay.sdk;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Request;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorCodeUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.EpayNetRequest;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.CallresultWhitelist;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResponseParser implements IParseCallback {

    @Override
    public <T> void parse(FragmentActivity activity, NewBaseResponse<T> response, Request call, JSONObject params, INetCallback<T> callback) {
        // Any exception here, including one thrown from callback.success, is caught and reported
        // with tag EP1823, so it never reaches the network layer.
        try {
            // A missing response is reported and replaced with a failure response, code FC0004, so
            // the normal failure handling still runs.
            if (response == null) {
                ExceptionUtil.uploadSentry("EP1824");
                response = new NewBaseResponse<>("FC0004", "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u6709\u8bef");
            }
            if (response.isSuccess()) {//成功
                // The static value is only overwritten when the response carries one, so an
                // earlier value survives responses without it.
                if (!TextUtils.isEmpty(response.extraH5Data)) {
                    BaseData.extraH5Data = response.extraH5Data;
                }

                // Success is delivered before tracing; if the callback throws, the catch below
                // skips traceCallResult.
                callback.success(activity, response.result);

                traceCallResult(call, response);
            } else {//失败
                parseFailure(activity, response, call, params, callback, null);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1823");
        }
    }

    @Override
    public void parseFailure(FragmentActivity activity, NewBaseResponse response, Request call, JSONObject params, INetCallback callback, Exception safeEx) {
        // Without a call there is nothing to trace or retry, and the callback is not notified.
        if (call == null) return;

        traceCallResult(call, response);
        String retdesc = response.retdesc;
        // For example, retdesc "A" with exception message "B" gives "A B".
        String description = safeEx != null ? retdesc + " " + safeEx.getMessage() : retdesc;

        // The tag is expected to be the EpayNetRequest that started the call; a null tag ends
        // handling after tracing only.
        EpayNetRequest request = (EpayNetRequest) call.tag();
        if (request == null) return;

        //原始请求参数中的订单与会话信息
        String platformId = null;
        String sessionId = null;
        String appPlatformId = null;
        String orderId = null;
        String quickPayId = null;
        // optString yields an empty string for absent keys, so these stay null only when reqParams
        // itself is null; later checks use TextUtils.isEmpty to cover both.
        if (request.reqParams != null) {
            platformId = request.reqParams.optString("platformId");
            sessionId = request.reqParams.optString("sessionId");
            appPlatformId = request.reqParams.optString("appPlatformId");
            orderId = request.reqParams.optString("orderId");
            quickPayId = request.reqParams.optString("quickPayId");
        }

        String url = call.url() != null ? call.url().toString() : "unknown_url";
        //sdk打点
        sendSoldier(url, response.retcode, description, response.clientRequestId, response.serverRequestId);


        // useLiteParam is cleared on the shared top bus, so later requests also use full
        // parameters. The appMeta and deviceInfo fields are only added when absent, and
        // useLiteParam is only overwritten when the key already exists.
        if ("000025".equals(response.retcode)) {//关闭精简参数后重新请求
            CustomerDataBus bus = ControllerRouter.getTopBus();
            bus.useLiteParam = false;
            try {
                if (!params.has("appMeta")) {
                    params.put("appMeta", BaseData.getAppMeta());
                }
                if (!params.has("deviceInfo")) {
                    params.put("deviceInfo", BaseData.getDeviceInfo());
                }
                if (params.has("useLiteParam")) {
                    params.put("useLiteParam", bus.useLiteParam);
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP1825");
            }
            // The retry targets the EpayNetRequest url with the same callback, so its result comes
            // back through this parser.
            HttpClient.startRequest(request.url, params, false, activity, callback);//全量传参
            return;
        }

        ErrorCodeUtil.addGuideLinkIfNeed(response);

        // For this code the flow ends with a failure callback, unless biz type is -2, which falls
        // through to the general handling.
        if ("060070".equals(response.retcode) && CoreData.biz.type() != -2) {
            ExitUtil.failCallback(response.retcode, response.retdesc);
            return;
        }

        //以下是统一的失败处理
        //先交给回调自行处理,false表示回调没有处理
        if (!callback.parseFailureBySelf(response)) {
            // Without an activity no UI or routing is possible, so even RSA and risk codes go
            // straight to onUnhandledFail.
            if (activity == null) {
                callback.onUnhandledFail(null, response);
                return;
            }

            if ("030050".equals(response.retcode) || "030051".equals(response.retcode) || "018055".equals(response.retcode)) {//router到rsa签名
                final EpayNetRequest requestAgain = request;
                // A retry after signing carries paySign, so a second failure with these codes is
                // not signed again, which prevents a signing loop.
                if (params.has("paySign")) {//已带签名仍失败，交给回调处理
                    callback.onUnhandledFail(activity, response);
                    return;
                }
                String payMethod = params.optString("payMethod");
                JSONObject richJson = ControllerJsonBuilder.getRsaJson(3, params.optString("challengeType"), payMethod, ControllerRouter.getTopBus());
                ControllerRouter.route("rsa", activity, richJson, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // On success, the signature and certificate provider are written into the
                        // same params object. interceptorSkip is set even when otherParams is
                        // null.
                        if (result != null && result.isSuccess) {//签名成功，带签名重新请求
                            JSONObject otherParams = result.otherParams;
                            if (otherParams != null) {
                                LogicUtil.jsonPut(params, "paySign", otherParams.optString("pay_rca_sign_data"));
                                LogicUtil.jsonPut(params, "serverCertificateProvider", BaseData.certificateProvider);
                            }
                            LogicUtil.jsonPut(params, "interceptorSkip", true);
                            HttpClient.startRequest(requestAgain.url, params, false, activity, callback);
                        } else {
                            callback.onUnhandledFail(activity, response);
                        }
                    }
                });
            } else if ("050003".equals(response.retcode)) {//router到风控
                CustomerDataBus sUsedBus = null;
                // Example: the request carries sessionId "s2" while the top bus holds "s1", so a
                // new bus is built from the request's session, app platform, platform and order
                // ids. If neither condition holds, sUsedBus stays null for getRiskJson.
                if (!TextUtils.isEmpty(sessionId) && !sessionId.equals(ControllerRouter.getTopBus().sessionId)) {//sessionId与顶部bus不一致，用原始请求参数构造bus
                    sUsedBus = new CustomerDataBus();
                    sUsedBus.sessionId = sessionId;
                    sUsedBus.appPlatformId = appPlatformId;
                    sUsedBus.orderPlatformId = platformId;
                    sUsedBus.orderId = orderId;
                } else if (ControllerRouter.getTopBus().shouldGoWithRisk()) {
                    sUsedBus = ControllerRouter.getTopBus();
                }
                // The quickPayId is copied onto the response so that getRiskJson, which receives
                // the response, can read it.
                if (!TextUtils.isEmpty(quickPayId)) {
                    response.quickPayId = quickPayId;
                }
                JSONObject req = ControllerJsonBuilder.getRiskJson(params, response, sUsedBus);
                // The callback may adjust or replace the risk request before routing.
                req = callback.updateRiskParam(activity, req);
                ControllerRouter.route("risk", activity, req, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // On pass, data returned by the risk check is merged into params before
                        // resending. On block, a new response built from the result code, message
                        // and obj goes to onRiskBlock instead of onUnhandledFail.
                        if (result.isSuccess) {
                            JSONObject other = result.otherParams;
                            if (other != null) {
                                LogicUtil.jsonPutAll(params, other);//合并风控返回的数据后重新发起原始请求
                            }
                            HttpClient.startRequest(request.url, params, false, activity, callback);
                        } else {
                            NewBaseResponse riskResData = new NewBaseResponse<>(result.code, result.msg);
                            riskResData.internalObj = result.obj;
                            callback.onRiskBlock(activity, riskResData);
                        }
                    }
                });
            } else if ("060006".equals(response.retcode) || "060007".equals(response.retcode)) {
                // Shows a two-button dialog for both password-related codes; the left button's
                // label and action depend on which code was returned.
                LogicUtil.showFragmentInActivity(getTwoBtnFragment(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public String getLeft() {
                        if ("060007".equals(response.retcode)) {
                            return "\u786e\u5b9a";
                        } else {
                            return "\u91cd\u65b0\u8f93\u5165";
                        }
                    }

                    @Override
                    public String getRight() {
                        return "\u627e\u56de\u652f\u4ed8\u5bc6\u7801";
                    }

                    @Override
                    public void leftClick() {
                        if ("060006".equals(response.retcode)) {
                            callback.onUIChanged(activity, response);
                        } else if ("060007".equals(response.retcode)) {
                            // For 060007 the activity is finished first, then the top controller
                            // gets a BaseEvent. If there is no controller, or deal throws, the SDK
                            // flow ends with a failure callback.
                            BaseController topCtrl = ControllerRouter.getTopCtrl();
                            if (topCtrl != null) {
                                LogicUtil.finishActivity(activity);
                                try {
                                    topCtrl.deal(new BaseEvent(response.retcode, response.retdesc, activity));
                                } catch (Exception e) {
                                    ExceptionUtil.handleException(e, "EP1826");
                                    ExitUtil.failCallback(response.retcode, response.retdesc);
                                }
                            } else {
                                ExitUtil.failCallback(response.retcode, response.retdesc);
                            }
                        }
                    }

                    @Override
                    public void rightClick() {
                        JSONObject req = ControllerJsonBuilder.getResetPwdJson(false, 1);
                        // Whatever reset returns, the result is ignored and onLaterDeal is called.
                        ControllerRouter.route("resetPwd", activity, req, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                callback.onLaterDeal(activity, response);
                            }
                        });
                    }
                }), activity);
            } else {
                // A true return from onSuggestionError suppresses all default handling. Otherwise
                // the lists are checked in order, so a code present in several lists is handled by
                // the first match.
                if (!callback.onSuggestionError(activity, call.url().toString(), response, request.isHome)) {
                    if (ErrorConstant.alertErrorList.contains(response.retcode)) {//弹框
                        showAlert(response, activity);
                    } else if (ErrorConstant.tipsErrorCode.contains(response.retcode)) {//提示
                        LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(response.retcode, response.retdesc, null), activity);
                    } else if (shouldSecurityTip(response)) {
                        // Security codes use showFragmentKeepAll with the tag SECURITY_VERIFY,
                        // unlike the plain tips above.
                        LogicUtil.showFragmentKeepAll(OnlyMessageFragment.getInstance(response.retcode, response.retdesc, null), "SECURITY_VERIFY", activity);
                    } else if (ErrorConstant.gobalExitErrorCodes.contains(response.retcode)) {//全局退出
                        // Temp-kept activity classes are cleared before the exit callback fires.
                        FrameworkActivityManager.getInstance().removeAllTempKeepActivityClass();
                        Constants.EXIT_CALLBACK.callback(response.retcode, response.retdesc);
                    } else {
                        if (!request.isHome) {//非首页请求交给回调处理
                            callback.onUnhandledFail(activity, response);
                        } else {
                            // Home requests show an alert built with EXIT_CALLBACK; if it cannot
                            // be shown, the exit callback is invoked directly so the flow still
                            // ends.
                            if (!showAlert(response, activity)) {
                                Constants.EXIT_CALLBACK.callback(response.retcode, response.retdesc);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for retcodes 050010 and 050043; the response must be non-null.
     */
    public static boolean shouldSecurityTip(NewBaseResponse response) {
        return "050010".equals(response.retcode) || "050043".equals(response.retcode);
    }

    /**
     * Tracks only when the tag is an EpayNetRequest whose url is whitelisted. Failures add
     * response.toString as resultdesc, and every tracked call records the request's responseTime.
     */
    private void traceCallResult(Request call, NewBaseResponse response) {
        if (call != null && call.tag() != null && call.tag() instanceof EpayNetRequest && response != null) {
            EpayNetRequest epayNetRequest = ((EpayNetRequest) call.tag());
            String url = epayNetRequest.url;
            if (CallresultWhitelist.isUrlInWhitelist(url)) {
                Map<String, String> params = new HashMap<>();
                if (response.isSuccess()) {
                    params.put("result", "success");
                } else {
                    params.put("result", "fail");
                    params.put("resultdesc", response.toString());
                }
                params.put("responseTime", String.valueOf(epayNetRequest.responseTime()));
                DATrackUtil.trackEvent("callResult", "DACategory_callResult", url, params);
            }
        }
    }

    /**
     * Protected so subclasses can change reporting; both request ids are sent as extras next to
     * the url, code and description.
     */
    protected void sendSoldier(String url, String retcode, String retdesc, String clientRequestId, String serverRequestId) {
        PacManHelper.eat(new SWBuilder().actionURL(url).errorCode(retcode).errorDes(retdesc).extra("clientRequestId", clientRequestId).extra("serverRequestId", serverRequestId).build());
    }

    /**
     * Returns whether the fragment was shown; parseFailure relies on false to fall back to the
     * exit callback.
     */
    protected boolean showAlert(NewBaseResponse response, FragmentActivity activity) {
        return LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(response.retcode, response.retdesc, Constants.EXIT_CALLBACK), activity);
    }

    /**
     * Protected hook so a subclass can supply a different two-button fragment.
     */
    protected SdkFragment getTwoBtnFragment(TwoBtnFragCallback twoBtnFragmentCallback) {
        return TwoButtonMessageFragment.getInstance(twoBtnFragmentCallback);
    }
}
