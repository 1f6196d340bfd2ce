/*
 * Intercepts payment requests before they are sent: it fetches a list of verification policies
 * through PayMethodVerifyBiz, then walks them one at a time through the "risk" controller. Each
 * step builds risk parameters from a copy of the request params and opens the verification screen.
 * On success it merges the returned fields into the original params and schedules the next step on
 * the main thread. After the last policy passes, the original params are flagged and the dispatch
 * callback lets the request continue; a failed step reports a risk block instead.
 * PayCrossModuleData.isPayMethodVerifySuccess is read by shouldIntercept and reset to false when
 * the chain finishes, fails or is abandoned.
 */
package com.netease.epay.sdk.pay.netpreintercepter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.FingerprintDto;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.RiskNotice;
import com.netease.epay.sdk.base.model.RiskVerify;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.network.netpreintercepter.RequestInterceptor;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.PayCrossModuleData;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.TrackEventBiz;
import com.netease.epay.sdk.base_pay.model.VerifyPolicys;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.biz.PayMethodVerifyBiz;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class PayMethodVerifyRequestInterceptor implements RequestInterceptor {
    private static final String TAG = "PayMethodVerifyRequestInterceptor";

    /**
     * Builds the tracking payload for one risk step: a fixed payMethod "newQuick", the quick-pay
     * id (blank when empty), the request's bankId, the real-name flag as a "true"/"false" string,
     * the returned and switch verify names, and a one-element verifyItems array naming the current
     * policy's item.
     */
    private JSONObject buildRiskTrackEventData(FragmentActivity activity, JSONObject originalParams, String finalQuickPayId, int index, BaseVerifyPolicy baseVerifyPolicy) {
        JSONObject riskTrackEventData = new JSONObject();

        LogicUtil.jsonPut(riskTrackEventData, "payMethod", "newQuick");
        LogicUtil.jsonPut(riskTrackEventData, "quickPayId", TextUtils.isEmpty(finalQuickPayId) ? "" : finalQuickPayId);
        LogicUtil.jsonPut(riskTrackEventData, "bankId", originalParams.optString("bankId", ""));
        LogicUtil.jsonPut(riskTrackEventData, "isRealNameUrsAccountId", BaseData.isRealName() ? "true" : "false");
        LogicUtil.jsonPut(riskTrackEventData, "systemReturnVerifyName", baseVerifyPolicy.baseVerifyItem);
        LogicUtil.jsonPut(riskTrackEventData, "originVerifyName", "");
        LogicUtil.jsonPut(riskTrackEventData, "switchVerifyName", baseVerifyPolicy.switchVerifyItem);
        JSONArray verifyItems = new JSONArray();
        JSONObject verifyItem = new JSONObject();
        LogicUtil.jsonPut(verifyItem, "name", baseVerifyPolicy.baseVerifyItem);
        verifyItems.put(verifyItem);
        LogicUtil.jsonPut(riskTrackEventData, "verifyItems", verifyItems);
        return riskTrackEventData;
    }

    /**
     * Turns one verification policy into the RiskChallengeType fields the risk flow reads. It
     * creates riskType when absent and marks the response as coming from base verification
     * whatever the item is. The item string is copied into the matching field; for example
     * "QUICK_PAY_SMS" fills smsContent and sets isQuickPayMobile, while "MOBILE_SMS" fills
     * smsContent only. An unrecognised item leaves only the two flags set.
     */
    public static void fillRiskTypeByVerifyPolicy(NewBaseResponse<?> response, BaseVerifyPolicy verifyPolicy) {
        if (response.riskType == null) {
            response.riskType = new RiskChallengeType();
        }

        response.riskFromVerify = true;
        response.riskType.fromBaseVerify = true;

        String baseVerifyItem = verifyPolicy.baseVerifyItem;
        if ("PAY_PASSWORD".equals(baseVerifyItem)) {
            response.riskType.pwd = verifyPolicy.baseVerifyItem;
        } else if ("SHORT_PAY_PASSWORD".equals(baseVerifyItem)) {
            response.riskType.shortPwd = verifyPolicy.baseVerifyItem;
        } else if ("SMS".equals(baseVerifyItem) || "MOBILE_SMS".equals(baseVerifyItem) || "QUICK_PAY_SMS".equals(baseVerifyItem)) {
            response.riskType.smsContent = verifyPolicy.baseVerifyItem;
            if ("QUICK_PAY_SMS".equals(baseVerifyItem)) {
                response.riskType.isQuickPayMobile = true;
            }
        } else if ("FACE_RECOGNITION".equals(baseVerifyItem)) {
            response.riskType.faceType = verifyPolicy.baseVerifyItem;
        } else if ("BIOMETRICS".equals(baseVerifyItem)) {
            // An existing fingerprint DTO is kept as it is; only a newly created one takes the
            // current PayData fingerprint flags.
            if (response.riskType.fingerPrint == null) {
                response.riskType.fingerPrint = new FingerprintDto();
                response.riskType.fingerPrint.isCanSetFingerprintPay = PayData.isCanSetFingerprintPay;
                response.riskType.fingerPrint.isCanUseFingerprintPay = PayData.isCanUseFingerprintPay;
                response.riskType.fingerPrint.isOpenFingerprintPay = PayData.isOpenFingerprintPay;
            }
        } else if ("MOBILE_VVC".equals(baseVerifyItem)) {
            response.riskType.voiceContent = verifyPolicy.baseVerifyItem;
        } else if ("QUICK_PAY_VVC".equals(baseVerifyItem)) {
            response.riskType.voiceQPContent = verifyPolicy.baseVerifyItem;
            response.riskType.isQuickPayMobile = true;
        } else if ("RISK_VERIFY_FACE_RECOGNITION".equals(baseVerifyItem)) {
            if (response.riskType.riskVerify == null) {
                response.riskType.riskVerify = new RiskVerify();
            }
            // Without relate info the RiskVerify object is still created, but its URL and message
            // stay unset; the RISK_NOTICE branch below behaves the same way.
            if (verifyPolicy.baseItemRelateInfo != null) {
                response.riskType.riskVerify.riskVerifyFaceDetectUrl = verifyPolicy.baseItemRelateInfo.riskVerifyFaceDetectUrl;
                response.riskType.riskVerify.riskVerifyFaceDetectMsg = verifyPolicy.baseItemRelateInfo.riskVerifyFaceDetectMsg;
            }
        } else if ("RISK_NOTICE".equals(baseVerifyItem)) {
            if (response.riskType.riskNotice == null) {
                response.riskType.riskNotice = new RiskNotice();
            }
            if (verifyPolicy.baseItemRelateInfo != null) {
                response.riskType.riskNotice.riskNoticeToken = verifyPolicy.baseItemRelateInfo.riskNoticeToken;
                response.riskType.riskNotice.riskNoticeMsg = verifyPolicy.baseItemRelateInfo.riskNoticeMsg;
            }
        }
    }

    /**
     * Runs the policy at startIndex, and its route callback moves on to the next one, so policies
     * run strictly in list order with one risk screen open at a time. verifyParams feeds every
     * risk screen, while originalParams gathers the fields each successful screen returns.
     */
    private void handleVerifyPolicies(String originalUrl, int startIndex, FragmentActivity activity,
                                      VerifyPolicys response, JSONObject verifyParams, JSONObject originalParams,
                                      INetCallback originalNetCallback, InterceptCallback dispatchCallback) {
        // 创建 riskParam
        NewBaseResponse<?> riskResponse = new NewBaseResponse<>("050003", "绑定银行卡并支付需要验证用户信息");
        // The risk JSON and its response are rebuilt from verifyParams on each step rather than
        // reused from the previous step.
        JSONObject riskParam = ControllerJsonBuilder.getRiskJson(verifyParams, riskResponse, ControllerRouter.getTopBus());

        // When getRiskJson supplies no interceptedParams, an empty one is attached so the puts
        // below always have a target.
        JSONObject interceptedParams = riskParam.optJSONObject("interceptedParams");
        if (interceptedParams == null) {
            interceptedParams = new JSONObject();
            LogicUtil.jsonPut(riskParam, "interceptedParams", interceptedParams);
        }

        ArrayList<BaseVerifyPolicy> verifyPolicies = response.baseVerifyPolicy;
        // Example: with three policies the steps run at indexes 0, 1 and 2, and the call with
        // index 3 ends here.
        if (startIndex >= verifyPolicies.size()) {
            // 所有认证项都已处理完，结束递归
            if (PayData.selectPartialCombinePay()) {
                // 组合支付时返回对应的支付方式
                LogicUtil.jsonPut(interceptedParams, "payMethod", riskParam.optString("payMethod"));
                LogicUtil.jsonPut(interceptedParams, "balanceAmount", riskParam.optString("balanceAmount"));
                LogicUtil.jsonPut(interceptedParams, "combinePayMethod", riskParam.optString("combinePayMethod"));
            } else {
                LogicUtil.jsonPut(interceptedParams, "payMethod", "quickpay");
            }
            // The pending flag is set on originalParams before onInterceptSuccess is called.
            LogicUtil.jsonPut(originalParams, "hasInterceptorPendingParams", Boolean.TRUE);
            dispatchCallback.onInterceptSuccess();

            // With the flag false, the pay.htm branch of shouldIntercept returns false until the
            // flag is set true again.
            PayCrossModuleData.isPayMethodVerifySuccess = false;
            return;
        }

        BaseVerifyPolicy baseVerifyPolicy = verifyPolicies.get(startIndex);
        // The quick-pay id is read once and reused for tracking, collect info and
        // interceptedParams, and it is handed to the pay controller on failure.
        String finalQuickPayId = originalParams.optString("quickPayId");
        LogicUtil.jsonPut(riskParam, "riskTrackEventData", buildRiskTrackEventData(activity, originalParams, finalQuickPayId, startIndex, baseVerifyPolicy));

        // Collect info starts as a Gson-made JSON copy of the server's riskVerifyDataCollectInfo;
        // if that conversion throws, it starts empty and the fields below are still added.
        JSONObject riskVerifyDataCollectInfo = new JSONObject();
        if (response.riskVerifyDataCollectInfo != null) {
            try {
                LogicUtil.jsonPutAll(riskVerifyDataCollectInfo, new JSONObject(SdkGson.getGson().toJson(response.riskVerifyDataCollectInfo)));
            } catch (Exception ignore) {
            }
        }
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "bankId", originalParams.optString("bankId", ""));
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "quickPayId", finalQuickPayId);
        // payMethod is chosen in two stages: "abroadpay" or "newQuick" from the combine method
        // here, then "balanceCombinePay" below whenever cbgDeductionType is not "NONE", which
        // includes null.
        if ("abroadpay".equals(interceptedParams.optString("combinePayMethod"))) {
            LogicUtil.jsonPut(riskVerifyDataCollectInfo, "payMethod", "abroadpay");
        } else {
            LogicUtil.jsonPut(riskVerifyDataCollectInfo, "payMethod", "newQuick");
        }
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "systemReturnVerifyName", baseVerifyPolicy.baseVerifyItem);
        // The progress counters are 1-based strings; for index 1 of three policies they read
        // needVerifyNumber "3" and nowVerifyNumber "2".
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "needVerifyNumber", String.valueOf(verifyPolicies.size()));
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "nowVerifyNumber", String.valueOf(startIndex + 1));
        // Falls back to BaseData.balanceDeductAmount when the risk JSON carries no balanceAmount.
        LogicUtil.jsonPut(riskVerifyDataCollectInfo, "balance", riskParam.optString("balanceAmount", BaseData.balanceDeductAmount));
        TrackEventBiz.addCbgCollectPayData(riskVerifyDataCollectInfo, BaseData.balanceDeductAmount, verifyParams);
        if (!TextUtils.equals("NONE", BaseData.cbgDeductionType)) {
            LogicUtil.jsonPut(riskVerifyDataCollectInfo, "payMethod", "balanceCombinePay");
        }
        LogicUtil.jsonPut(riskParam, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);

        fillRiskTypeByVerifyPolicy(riskResponse, baseVerifyPolicy);

        // These three keys are rewritten on every step, so they always describe the policy now
        // being verified.
        LogicUtil.jsonPut(interceptedParams, "verifyItem", baseVerifyPolicy.baseVerifyItem);
        LogicUtil.jsonPut(interceptedParams, "switchVerifyItem", baseVerifyPolicy.switchVerifyItem);
        LogicUtil.jsonPut(interceptedParams, "quickPayId", finalQuickPayId);

        // Only non-empty request values are copied, so an absent key stays absent instead of being
        // stored blank.
        String[] keys = new String[]{"orderId", "sessionId", "platformId", "bankId"};
        for (String key : keys) {
            String value = originalParams.optString(key);
            if (!TextUtils.isEmpty(value)) {
                LogicUtil.jsonPut(interceptedParams, key, value);
            }
        }

        // The masked mobile is added only when the policy carries relate info.
        if (baseVerifyPolicy.baseItemRelateInfo != null) {
            LogicUtil.jsonPut(interceptedParams, "mobile", baseVerifyPolicy.baseItemRelateInfo.maskMobile);
        }

        //调到风控弹层
        ControllerRouter.route("risk", activity, originalNetCallback.updateRiskParam(activity, riskParam), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The risk screen is opened with riskParam after it passes through the network
                // callback's updateRiskParam. When the screen reports success, any returned params
                // are merged into originalParams and the next index is scheduled; otherwise the
                // chain stops here.
                if (controllerResult.isSuccess) {
                    if (controllerResult.otherParams != null) {
                        // 更新参数
                        LogicUtil.jsonPutAll(originalParams, controllerResult.otherParams);
                    }
                    int newIndex = startIndex + 1;
                    // The next step is posted to the main looper instead of being called directly,
                    // so it starts after this callback returns. If by then the activity is
                    // finishing or destroyed, the step is skipped and the flag is reset.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                LogUtil.e(TAG, "Activity destroyed before next verify policy");
                                PayCrossModuleData.isPayMethodVerifySuccess = false;
                                return;
                            }
                            handleVerifyPolicies(originalUrl, newIndex, activity, response, verifyParams, originalParams
                                    , originalNetCallback, dispatchCallback);
                        }
                    });
                } else {
                    // On failure the quick-pay id goes back to the pay controller if one exists.
                    // The controller's code, message and object are then wrapped as a response for
                    // onRiskBlock.
                    PayController payController = (PayController) ControllerRouter.getController("pay");
                    if (payController != null) {
                        payController.quickPayId = finalQuickPayId;
                    }

                    PayCrossModuleData.isPayMethodVerifySuccess = false;
                    NewBaseResponse<Object> verifyResponse = new NewBaseResponse<>(controllerResult.code, controllerResult.msg);
                    verifyResponse.internalObj = controllerResult.obj;
                    originalNetCallback.onRiskBlock(activity, verifyResponse);

                    // Only for the two payment URLs with result code "050002": activities above
                    // CardPayActivity are closed when one is on the stack, then PayingActivity is
                    // started.
                    if (("sign_pay.htm".equals(originalUrl) || "pay.htm".equals(originalUrl)) && TextUtils.equals(controllerResult.code, "050002")) {
                        if (FrameworkActivityManager.getInstance().isExistTargetClass(CardPayActivity.class)) {
                            FrameworkActivityManager.getInstance().popAndFinishAboveTargetClass(CardPayActivity.class);
                        }
                        PayingActivity.startActivity(activity);
                    }
                }
            }
        });
    }

    /**
     * Copies the request params for the verification modules, fetches the policies and starts the
     * chain at index 0. The wrapper passes network hooks to the dispatcher's original callback,
     * except for success and targetResponseClass, which are overridden here.
     */
    @Override
    public void intercept(String originalUrl, Object originalParams, FragmentActivity activity, InterceptCallback dispatchCallback) {
        LogUtil.d(TAG, "Intercepting request for verification: " + originalUrl);

        JSONObject verifyParams = new JSONObject();
        // originalParams must be a JSONObject; this cast and the later ones throw otherwise.
        LogicUtil.jsonPutAll(verifyParams, (JSONObject) originalParams);
        //把verifyParams给验证相关的模块使用，originalParams用来最终二次发起的请求

        new PayMethodVerifyBiz().execute(activity, (JSONObject) originalParams, new WrapperINetCallback<VerifyPolicys>(dispatchCallback.originalCallback) {
            @Override
            public Class targetResponseClass() {
                return VerifyPolicys.class;
            }

            @Override
            public void success(FragmentActivity activity, VerifyPolicys response) {
                // A missing or empty policy list reports event EP1983, lets the request go on
                // without any risk step and resets the flag.
                if (response == null || response.baseVerifyPolicy == null || response.baseVerifyPolicy.isEmpty()) {
                    // 没有认证项时，中断链条，将原始请求丢给上层
                    ExceptionUtil.uploadSentry("EP1983", "verifyPolicys is null");
                    dispatchCallback.onInterceptSuccess();
                    PayCrossModuleData.isPayMethodVerifySuccess = false;
                    return;
                }
                // One new PayMethodVerifyNetCallback serves as the network callback for every step
                // of this chain.
                handleVerifyPolicies(originalUrl, 0, activity, response, verifyParams, (JSONObject) originalParams, new PayMethodVerifyNetCallback(), dispatchCallback);
            }
        });
    }

    /**
     * The Wx and Ebank helpers are checked first and accept their own requests regardless of the
     * later conditions. Otherwise interception needs all of these: the merge-verify switch on, a
     * sign_pay.htm or pay.htm URL, the shared success flag (for pay.htm only) and bizType "order"
     * in JSON params.
     */
    @Override
    public boolean shouldIntercept(String originalUrl, Object originalParams) {
        if (WxInterceptorHelper.check(originalUrl, originalParams)) {
            return true;
        }
        if (EbankInterceptorHelper.check(originalUrl, originalParams)) {
            return true;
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

        // Params that are not a JSONObject fail the instanceof test and yield false; anything
        // thrown while reading bizType is logged and also yields false.
        try {
            return originalParams instanceof JSONObject && "order".equals(((JSONObject) originalParams).optString("bizType"));
        } catch (Throwable e) {
            LogUtil.e(TAG, "shouldIntercept parse bizType error", e);
            return false;
        }
    }
}
