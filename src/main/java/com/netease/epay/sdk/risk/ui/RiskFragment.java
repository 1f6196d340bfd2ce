/*
 * Runs the shared logic for risk-challenge screens in the payment SDK. onVerifyRisk builds one
 * request from the "risk" controller's intercepted payment parameters and posts it to
 * risk_challenge.htm or verify.htm. The result comes back through the listener field: success
 * reports code "000000" to the controller, and known failure codes open tip dialogs. switchToFace
 * routes into the "face" controller and forwards its result to the risk controller. Subclasses
 * fill in the no-op hooks (verifyFail, onSmsVerifyFail, interceptRiskError, getChallengeType,
 * handleNormalForgetPassword). Nearly every method looks up the "risk" controller fresh from
 * ControllerRouter and does nothing when none is registered.
 */
package com.netease.epay.sdk.risk.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.IPayPage;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.PwdErrorTipFragment;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;
import com.netease.epay.sdk.risk.net.AdapterPayMethodVerifyParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base fragment for risk verification pages; subclasses supply the input UI and override the
 * protected and public hooks, while this class handles request submission, result routing, the
 * title bar and tracking.
 */
public class RiskFragment extends SdkFragment {
    public static final String IS_RISK_PASSWORD_PASS = "isEnterAssistPwd";
    /**
     * The uuid sent with the last security-verify submit; onVerifyRisk must set it before a
     * success arrives, because success echoes it back to the controller.
     */
    private String currentUuid = null;
    /**
     * Response handler for every onVerifyRisk request. Failures are tracked and dispatched by
     * retcode here, and success closes this fragment and reports to the controller.
     */
    private NetCallback listener = new NetCallback<Object>() {

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // Each failure is tracked as a FAILED call result with the server code and message,
            // before any dialog is chosen.
            Map<String, String> map = new HashMap<>();
            map.put("result", "FAILED");
            map.put("errorSource", "after");
            map.put("errorCode", response.retcode);
            map.put("errorMsg", response.retdesc);
            map.put("frid", clientRequestId);
            trackData(null, "payPassword", "callResult", map);
            // For these two codes, the risk payload's semicolon-separated card list is split for
            // verifyFail. For example, "A;B" becomes [A, B]; when there is no risk type or the
            // list is empty, verifyFail gets null.
            if ("050001".equals(response.retcode) || "060006".equals(response.retcode)) {
                ArrayList<String> cardArray = null;
                RiskChallengeType riskType = response.riskType;
                if (null != riskType && !TextUtils.isEmpty(riskType.cardArray)) {
                    cardArray = new ArrayList<>();
                    Collections.addAll(cardArray, riskType.cardArray.split(";"));
                }
                verifyFail(cardArray);
            }
            // Runs for every failure, whatever the code, so a subclass can react to the server
            // saying whether the SMS code is still valid.
            onSmsVerifyFail(response.flagAuthCodeEffective);
            // The four codes below are fully handled here and return true. The later toast and the
            // interceptRiskError fallback are reached only for other codes.
            if ("050038".equals(response.retcode)) {
                interceptRiskError("050038", response.retdesc);
                handleInputPwdError3(response);
                return true;
            } else if ("050039".equals(response.retcode)) {
                interceptRiskError("050039", response.retdesc);
                handleInputPwdError5(response);

                return true;
            } else if ("069056".equals(response.retcode)) {
                // Text set in the front-end config takes precedence; the bundled string resource
                // is used only when the config or its key value is missing or empty.
                String failedBlockInfo = BaseData.frontConfigMap != null && !TextUtils.isEmpty(BaseData.frontConfigMap.PWD_ERR_TOO_MUCH_KEY) ? BaseData.frontConfigMap.PWD_ERR_TOO_MUCH_KEY
                        : getString(R.string.epaysdk_risk_069056);
                // The dialog only appears when security-verify submit is on, yet the code counts
                // as handled either way.
                handleSecurityVerifyFailedBlock(failedBlockInfo, "前往找回", response.retcode);
                return true;
            } else if ("050025".equals(response.retcode)) {
                handleSecurityVerifyFailedBlock(getString(R.string.epaysdk_risk_050025), "前往申诉", response.retcode);
                return true;
            }

            // When verifying on behalf of another account, the server message is toasted before
            // the subclass hook decides the return value.
            if (isVerifyOtherAccount()) {
                ToastUtil.show(getActivity(), response.retdesc);
            }
            // A null retcode is passed on as an empty string, so overrides can compare codes
            // without a null check.
            return interceptRiskError(response.retcode == null ? "" : response.retcode, response.retdesc);
        }

        // Dialog offering face verification (left) or resetting the password (right). When the
        // response carries suggested actions, the first one's title becomes the text link and its
        // content is opened as a web page.
        private void handleInputPwdError5(final NewBaseResponse response) {
            List<SuggestAction> suggestActions = response.suggestActions;
            LogicUtil.showFragmentWithConfig(PwdErrorTipFragment.getInstance(new TwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public String getTextLinkTitle() {
                    // Falls back to the callback's default link title when the server sent no
                    // suggested actions.
                    if (null != suggestActions && suggestActions.size() > 0) {
                        return suggestActions.get(0).title;
                    }
                    return super.getTextLinkTitle();
                }

                @Override
                public String getLeft() {
                    return "人脸验证";
                }

                @Override
                public String getRight() {
                    return "重新设置密码";
                }

                @Override
                public void leftClick() {
                    switchToFace();
                }

                @Override
                public void rightClick() {
                    handleNormalForgetPassword();
                }

                @Override
                public void linkTitleClick() {
                    if (null != suggestActions && suggestActions.size() > 0) {
                        String url = suggestActions.get(0).content;
                        if (!TextUtils.isEmpty(url)) {
                            WebViewActivity.launch(getActivity(), url);
                        }
                    }
                }
            }, true), "PwdErrorTipFragment#risk", getActivity(), false, true);
        }

        // Dialog offering face verification (left) or entering the password again (right). Here
        // the text link leads to the forget-password hook instead of opening a URL.
        private void handleInputPwdError3(final NewBaseResponse response) {
            List<SuggestAction> suggestActions = response.suggestActions;
            LogicUtil.showFragmentWithConfig(PwdErrorTipFragment.getInstance(new TwoBtnFragCallback() {
                @Override
                public String getMsg() {
                    return response.retdesc;
                }

                @Override
                public String getTextLinkTitle() {
                    if (null != suggestActions && suggestActions.size() > 0) {
                        return suggestActions.get(0).title;
                    }
                    return super.getTextLinkTitle();
                }

                @Override
                public String getLeft() {
                    return "人脸验证";
                }

                @Override
                public String getRight() {
                    return "重新输入密码";
                }

                @Override
                public void leftClick() {
                    switchToFace();
                }

                @Override
                public void rightClick() {
                }

                // The hook only runs when the server sent at least one suggested action, the same
                // condition that gives the link a title.
                @Override
                public void linkTitleClick() {
                    if (null != suggestActions && suggestActions.size() > 0) {
                        handleNormalForgetPassword();
                    }
                }
            }, false), "PwdErrorTipFragment#risk", getActivity(), false, true);
        }

        @Override
        public void success(FragmentActivity newFragmentManager, Object result) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "SUCCESS");
            map.put("frid", clientRequestId);
            trackData(null, "payPassword", "callResult", map);
            dismissAllowingStateLoss();
            JSONObject result1 = new JSONObject();
            // In security-verify mode, the controller gets back the uuid saved by onVerifyRisk
            // plus the subclass's challenge type. Otherwise the result object is empty.
            if (shouldUseSecurityVerifySubmit()) {
                LogicUtil.jsonPut(result1, "uuid", currentUuid);
                LogicUtil.jsonPut(result1, "challengeType", getChallengeType());
            }
            onVerifySuccess(result1);
        }
    };

    /**
     * Sends the face result to verify.htm with a null callback, so its response is not handled
     * here. It runs only when the risk came from the verify flow.
     */
    private void faceVerify(final String verifyValue, final boolean finalFingerPrintDegradeToPwd) {
        if (!AdapterPayMethodVerifyParams.riskFromVerify()) {
            return;
        }
        try {
            RiskController controller = (RiskController) ControllerRouter.getController("risk");
            if (controller != null) {
                JSONObject payInfoJson = controller.interceptedParams;
                if (payInfoJson != null) {
                    JSONObject jsonObject = new JsonBuilder().build();
                    LogicUtil.jsonPut(jsonObject, "sessionId", payInfoJson.optString("sessionId"));
                    LogicUtil.jsonPut(jsonObject, "orderId", payInfoJson.optString("orderId"));
                    LogicUtil.jsonPut(jsonObject, "platformId", payInfoJson.optString("platformId"));
                    LogicUtil.jsonPut(jsonObject, "appPlatformId", payInfoJson.optString("appPlatformId"));
                    LogicUtil.jsonPut(jsonObject, "encryptType", "RSA2");

                    JSONObject riskVerifyDataCollectInfo = controller.riskVerifyDataCollectInfo;
                    if (riskVerifyDataCollectInfo != null) {
                        // Copies nowVerifyNumber into needVerifyNumber on the controller's own
                        // collect-info object, so that change stays on the controller after this
                        // request.
                        String nowVerifyNumber = riskVerifyDataCollectInfo.optString("nowVerifyNumber");
                        if (!TextUtils.isEmpty(nowVerifyNumber)) {
                            LogicUtil.jsonPut(controller.riskVerifyDataCollectInfo, "needVerifyNumber", nowVerifyNumber);
                        }
                        LogicUtil.jsonPut(jsonObject, "riskVerifyDataCollectInfo", controller.riskVerifyDataCollectInfo);
                    }

                    AdapterPayMethodVerifyParams.buildParams(jsonObject, payInfoJson, null);
                    LogicUtil.jsonPut(jsonObject, "fingerPrintDegradeToPwd", finalFingerPrintDegradeToPwd);
                    LogicUtil.jsonPut(jsonObject, "verifyValue", verifyValue);
                    LogicUtil.jsonPut(jsonObject, "verifyItem", "FACE_RECOGNITION");
                    // Any exception while building or sending is caught and dropped, so the caller
                    // in switchToFace still goes on to pass the face result to the controller.
                    HttpClient.startRequest("verify.htm", jsonObject, false, getActivity(), null);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * The user closed the page. On a pay-page activity the USER_ABORT event goes to the "pay"
     * controller, otherwise to the "risk" controller.
     */
    protected void abortRisk() {
        dismissAllowingStateLoss();
        BaseController controller = (BaseController) ControllerRouter.getController("risk");
        if (getActivity() instanceof IPayPage) {
            controller = (BaseController) ControllerRouter.getController("pay");
        }
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT));
        }
    }

    /**
     * Whether the title bar offers switching to face verification; this mirrors the controller
     * response's riskFromVerify flag and is false when no risk controller is registered.
     */
    protected boolean allowSwitchFromVerify() {
        boolean allowSwitchFromVerifyFlag = false;
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            allowSwitchFromVerifyFlag = controller.response.riskFromVerify;
        }
        return allowSwitchFromVerifyFlag;
    }

    /**
     * Delegates to the controller's one-pass check and defaults to false when no risk controller
     * is registered.
     */
    protected boolean allowSwitchVerifyItem2FaceDetect() {
        boolean allowSwitchVerifyItem2FaceDetect = false;
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            allowSwitchVerifyItem2FaceDetect = controller.onePassAllowSwitchVerifyItem2FaceDetect();
        }
        return allowSwitchVerifyItem2FaceDetect;
    }

    /**
     * Risks that came from the verify flow are posted to verify.htm; all others, including the
     * case with no controller or no response, go to risk_challenge.htm.
     */
    protected String getSubmitResultUrl() {
        String url = "risk_challenge.htm";
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            if (controller.response != null && controller.response.riskFromVerify) {
                url = "verify.htm";
            }
        }
        return url;
    }

    /**
     * Hook for subclasses when password input is complete; the default reports it as not handled.
     */
    public boolean handleInputCompleted(String pwdStr) {
        return false;
    }

    /**
     * Hook called with the card list parsed from failure codes 050001 or 060006; a null list means
     * the server gave none.
     */
    public void verifyFail(ArrayList<String> cardArray) {
    }

    /**
     * Hook called on every failed submit with the server's auth-code flag, which may be null.
     */
    public void onSmsVerifyFail(Boolean flagAuthCodeEffective) {
    }

    /**
     * True only when a risk controller exists and reports the risk as being on another account.
     * This flag picks the title-bar buttons and the toast on failure.
     */
    protected boolean isVerifyOtherAccount() {
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            return controller.isRiskOnOtherAccount();
        }
        return false;
    }

    /**
     * Builds and posts the verification request. Keys are added in this order: the biz type, the
     * caller's otherParams, session and order ids from the controller's intercepted payment
     * params, optional wallet id, security extras, scene and flags, collect info, adapter params,
     * and bank track data. Nothing is sent when the controller or its intercepted params are
     * missing.
     */
    public void onVerifyRisk(JSONObject otherParams) {
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPutAll(jsonObject, otherParams);
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            JSONObject payInfoJson = controller.interceptedParams;
            if (payInfoJson != null) {
                LogicUtil.jsonPut(jsonObject, "sessionId", payInfoJson.optString("sessionId"));
                LogicUtil.jsonPut(jsonObject, "orderId", payInfoJson.optString("orderId"));
                LogicUtil.jsonPut(jsonObject, "platformId", payInfoJson.optString("platformId"));
                LogicUtil.jsonPut(jsonObject, "appPlatformId", payInfoJson.optString("appPlatformId"));
                // The wallet id is only added when the intercepted params contain that key, so
                // requests without it don't carry an empty value.
                if (payInfoJson.has("ecnyWalletId")) {
                    LogicUtil.jsonPut(jsonObject, "ecnyWalletId", payInfoJson.optString("ecnyWalletId"));
                }
                if (shouldUseSecurityVerifySubmit()) {
                    JSONObject params = controller.getSecuritySubmitExtraParams();
                    LogicUtil.jsonPutAll(jsonObject, params);
                    // Reads uuid back after the controller's extras are merged, so the value later
                    // returned on success is the one actually submitted.
                    currentUuid = jsonObject.optString("uuid");
                }
                LogicUtil.jsonPut(jsonObject, "scene", controller.scene);

                LogicUtil.jsonPut(jsonObject, "allowSwitchVerifyItem2FaceDetect", controller.allowSwitchVerifyItem2FaceDetect());

                JSONObject riskVerifyDataCollectInfo = controller.riskVerifyDataCollectInfo;
                if (riskVerifyDataCollectInfo != null) {
                    LogicUtil.jsonPut(jsonObject, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);
                }

                //适配验证相关参数
                AdapterPayMethodVerifyParams.buildParams(jsonObject, payInfoJson, otherParams);

                handleTrackData(controller, jsonObject);

                // The response goes to the listener field, whose success and failure paths are
                // described above.
                HttpClient.startRequest(getSubmitResultUrl(), jsonObject, false, getActivity(), listener);
            }
        }
    }

    /**
     * Copies bankId and cardBindType from the controller's track data into the given JSON, key by
     * key and only when present; it is shared by the submit request and the face-route payload.
     */
    private static void handleTrackData(RiskController controller, JSONObject jsonObject) {
        JSONObject trackEventData = controller.riskTrackEventData;
        if (trackEventData != null) {
            if (trackEventData.has("bankId")) {
                LogicUtil.jsonPut(jsonObject, "bankId", trackEventData.optString("bankId"));
            }
            if (trackEventData.has("cardBindType")) {
                LogicUtil.jsonPut(jsonObject, "cardBindType", trackEventData.optString("cardBindType"));
            }
        }
    }

    /**
     * Reports success to the risk controller as code "000000". The given result is attached as the
     * event object only when it is non-null.
     */
    public void onVerifySuccess(JSONObject modifyResult) {
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            BaseEvent event = new BaseEvent("000000", null);
            if (null != modifyResult) {
                event.obj = modifyResult;
            }
            controller.deal(event);
        }
    }

    /**
     * Hook naming the current challenge type; it is sent on security-verify success and as
     * beforeSwitchVerifyItem after a face switch. The default is null.
     */
    protected String getChallengeType() {
        return null;
    }

    /**
     * Delegates to the risk controller and is false when none is registered; this flag decides
     * whether uuid/challengeType are exchanged and whether block dialogs appear.
     */
    protected boolean shouldUseSecurityVerifySubmit() {
        boolean shouldUseSecurityVerify = false;
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            shouldUseSecurityVerify = controller.shouldUseSecurityVerifySubmit();
        }
        return shouldUseSecurityVerify;
    }

    /**
     * Hook for the reset-password and forget-password actions in the error dialogs; the default
     * does nothing.
     */
    protected void handleNormalForgetPassword() {
    }

    /**
     * Configures the shared title bar. Close and back both abort the risk, but only one of them is
     * visible: back when verifying another account, close otherwise.
     */
    protected void setupTitleBarAction(FragmentTitleBar fragmentTitleBar) {
        fragmentTitleBar.setSubtitleShow(false);
        fragmentTitleBar.setLogoVisibility(false);
        fragmentTitleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abortRisk();
            }
        });
        fragmentTitleBar.setCloseShow(!isVerifyOtherAccount());
        fragmentTitleBar.setBackShow(isVerifyOtherAccount());
        fragmentTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abortRisk();
            }
        });
        // The face-scan link appears only for risks that came from the verify flow.
        if (allowSwitchFromVerify()) {
            fragmentTitleBar.getRightText()
                    .show()
                    .setText("刷脸验证")
                    .setTextColor(getResources().getColor(R.color.epaysdk_v2_text_link))
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12)
                    .setOnClickListener(v -> {
                        RiskController controller = (RiskController) ControllerRouter.getController("risk");
                        if (controller != null) {
                            //进入人脸流程，并打点；
                            JSONObject riskTrackEventData = controller.riskTrackEventData;
                            if (riskTrackEventData != null) {
                                controller.trackDataInfo(riskTrackEventData.optJSONObject("faceClickInfo"));
                            }
                        }
                        if (controller != null) {
                            // Marks that face was entered from the title bar; switchToFace's
                            // result callback clears this flag again.
                            controller.setSwitchToFaceFromTitleBar(true);
                        }
                        switchToFace();
                    });
        }
    }

    /**
     * Shows the controller's display account name and hides the tips view, but only when the name
     * is non-empty. Otherwise the account row's visibility is left as the layout set it.
     */
    public void setupVerifyAccount(View rootView) {
        View linearLayout = rootView.findViewById(R.id.llyt_risk_pay_account);
        if (linearLayout == null) {
            return;
        }

        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            String showAccountName = controller.getShowAccountName();
            if (!TextUtils.isEmpty(showAccountName)) {
                View tips = rootView.findViewById(R.id.tv_risk_tips);
                if (tips != null) {
                    tips.setVisibility(View.GONE);
                }
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) linearLayout.findViewById(R.id.tv_risk_account)).setText(showAccountName);
                return;
            }
        }
    }

    /**
     * Unlike setupVerifyAccount, this always settles visibility. The row is shown only for
     * another-account risks that have a non-empty display id, and it is hidden in every other
     * case.
     */
    protected void setupRiskOtherAccount(View rootView) {
        View linearLayout = rootView.findViewById(R.id.llyt_risk_pay_account);
        if (linearLayout == null) {
            return;
        }

        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null && controller.isRiskOnOtherAccount()) {
            String riskAccount = controller.getRiskDisplayAccountId();
            if (TextUtils.isEmpty(riskAccount)) {
                linearLayout.setVisibility(View.GONE);
                return;
            } else {
                linearLayout.setVisibility(View.VISIBLE);
                ((TextView) linearLayout.findViewById(R.id.tv_risk_account)).setText(riskAccount);
                return;
            }
        }

        linearLayout.setVisibility(View.GONE);
    }

    /**
     * Hook given each failure code not handled above; returning true tells the network layer the
     * failure was consumed. The default returns false.
     */
    public boolean interceptRiskError(String code, String msg) {
        return false;
    }


    /**
     * Starts the face flow and forwards its outcome to the risk controller, after first posting
     * the face result to verify.htm when the face step succeeds.
     */
    protected void switchToFace() {
        // Fingerprint downgrade is reported only from the short-password page, and only when the
        // controller says the payment has fingerprint.
        final boolean isRiskFromPay = this instanceof RiskShortPwdFragment;
        boolean fingerPrintDegradeToPwd = false;
        if (isRiskFromPay) {
            RiskController riskController = (RiskController) ControllerRouter.getController("risk");
            if (riskController != null && riskController.hasPayFingerPrint()) {
                fingerPrintDegradeToPwd = true;
            }
        }
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "bizType", "risk");
        boolean riskFromVerify = false;
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            //进入人脸流程，并打点；
            handleTrackData(controller, data);

            riskFromVerify = controller.response.riskFromVerify;

            controller.trackAndModifyForSwitchVerifyFaceConvert(getActivity());
        }

        // For verify-flow risks, the face payload built above is replaced by the base_verify face
        // JSON, with the controller's freshly built collect info attached when available.
        if (riskFromVerify) {
            data = ControllerJsonBuilder.getFaceJson("base_verify", null);
            if (controller != null) {
                JSONObject riskVerifyDataCollectInfo = controller.buildRiskVerifyDataCollectInfo();
                if (riskVerifyDataCollectInfo != null) {
                    LogicUtil.jsonPut(data, "riskVerifyDataCollectInfo", riskVerifyDataCollectInfo);
                }
            }
        }

        // Copied into a final local so the anonymous callback can read it.
        final boolean finalFingerPrintDegradeToPwd = fingerPrintDegradeToPwd;
        ControllerRouter.route("face", getContext(), data, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                RiskController riskController = (RiskController) ControllerRouter.getController("risk");
                if (riskController != null) {
                    //刷脸从riskcontroller退出的话，清除标记
                    if (riskController.isSwitchToFaceFromTitleBar()) {
                        riskController.setSwitchToFaceFromTitleBar(false);
                    }

                    BaseEvent event = new BaseEvent(controllerResult.code, controllerResult.msg);
                    // On success, the event carries the switch details: challenge type before,
                    // "faceDetect" after, the fingerprint-downgrade flag and the face verifyId as
                    // livenessId.
                    if (controllerResult.isSuccess) {
                        JSONObject result = new JSONObject();
                        LogicUtil.jsonPut(result, "beforeSwitchVerifyItem", getChallengeType());
                        LogicUtil.jsonPut(result, "fingerPrintDegradeToPwd", finalFingerPrintDegradeToPwd);
                        LogicUtil.jsonPut(result, "afterSwitchVerifyItem", "faceDetect");
                        LogicUtil.jsonPut(result, "livenessId", controllerResult.otherParams.opt("verifyId"));
                        event.obj = result;
                        String verifyId = controllerResult.otherParams.optString("verifyId");
                        // Posts the face verifyId to verify.htm before the controller processes
                        // the event; on failure only the code and message are forwarded.
                        faceVerify(verifyId, finalFingerPrintDegradeToPwd);
                    }
                    riskController.deal(event);
                }
            }
        });

        // Tracks the click as soon as the face route has been started, without waiting for its
        // result.
        trackData(null, "faceDetectVerify", "click", null);
    }

    /*
     * 验证失败受阻时的提示弹窗
     */
    private void handleSecurityVerifyFailedBlock(final String msg, final String rightMsg, final String errorCode) {
        // Shown only in security-verify mode. The left button sends the error code back to the
        // controller; the right one opens the e-pay app or its download page.
        if (shouldUseSecurityVerifySubmit()) {
            LogicUtil.showFragmentWithConfig(TwoButtonMessageFragment.getInstance(new TwoBtnFragCallback() {
                @Override
                public String getLeft() {
                    return "更换其他账号";
                }

                @Override
                public String getRight() {
                    return rightMsg;
                }

                @Override
                public String getMsg() {
                    return msg;
                }

                @Override
                public void leftClick() {
                    super.leftClick();
                    goBack(errorCode, msg);
                }

                @Override
                public void rightClick() {
                    gotoAppOrDownload();
                }
            }), "TwoButtonMessageFragment#risk", getActivity(), false, true);
        }
    }

    /**
     * Opens the app's security page through its URI scheme; when that fails it falls back to the
     * configured download URL.
     */
    private void gotoAppOrDownload() {
        String appLink = "epay163://epay.163.com/security";
        AppUtils.goEpayAppOrFallbackUrl(getActivity(), appLink, BaseData.epayAppDownloadURL);
    }

    /**
     * Passes the blocking error code and message to the risk controller together with the current
     * activity.
     */
    private void goBack(String errorCode, String msg) {
        RiskController riskController = (RiskController) ControllerRouter.getController("risk");
        if (riskController != null) {
            BaseEvent event = new BaseEvent(errorCode, msg, getActivity());
            riskController.deal(event);
        }
    }

    /**
     * Tracks only from the short-password page; calls from any other subclass record nothing.
     */
    public void trackData(String currModule, String currLabel, String action, Map<String, String> score) {
        if (this instanceof RiskShortPwdFragment) {
            if (score == null) {
                score = new HashMap<>();
            }
            // Adds the real-name flag to the caller's map itself when one is given, so that map
            // keeps the extra key afterwards.
            score.put("isRealName", String.valueOf(BaseData.isRealName()));
            EpayDaTrackUtil.trackEvent("payPasswordVerify", "payPasswordInputPop", currModule, currLabel, action, score);
        }
    }

}
