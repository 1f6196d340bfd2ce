/*
 * Handles a JS request to verify the user's identity: it validates the message, picks a
 * verification flow from verifyMode, routes to the matching native flow, and sends the outcome
 * back through the JsCallback. All flows share one controllerCallback, which replies through the
 * callback saved in the jsCallback field, so a newer request redirects where an earlier pending
 * result goes. Invalid parameters get a param error, and unknown modes or face types get a reply
 * with code 7.
 */
package com.netease.epay.sdk.hybrid.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.core.InnerRouterHelper;
import com.netease.epay.sdk.hybrid.msg.VerifyIdentityMsg;
import com.netease.epay.sdk.hybrid.rep.VerifyResultRep;

import org.json.JSONObject;

public class VerifyIdentityHandler extends FinanceHandler<VerifyIdentityMsg> {
    private static final String VERIFY_LONGPWD = "longPwd";
    private static final String VERIFY_SHORTPWD = "shortPwd";
    private static final String VERIFY_TOUCHID = "touchID";
    private static final String VERIFY_SMS = "SMS";
    private static final String VERIFY_VOICE = "Voice";
    private static final String VERIFY_FACE = "humanFace";
    private static final String VERIFY_QP_RISK_SMS = "QUICK_PAY_RISK_SMS";
    private static final String VERIFY_QP_VVC = "QUICK_PAY_VVC";

    private static final String FACE_WITH_VERIFY = "withVerify";
    private static final String FACE_WITHOUT_VERIFY = "withoutVerify";

    /**
     * Saved per request so controllerCallback can reply; one field serves all requests on this
     * handler instance.
     */
    private JsCallback jsCallback;

    @Override
    protected VerifyIdentityMsg buildMsgFromJson(JSONObject jsonObject) {
        return new VerifyIdentityMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context activity, VerifyIdentityMsg msg, JsCallback callback) {
        // Checked before jsCallback is saved, so a rejected request leaves any earlier pending
        // callback in place.
        if (msg == null || !msg.isParamValid() || webView.getContext() == null) {
            ExceptionUtil.uploadSentry("EP1817_P" );
            replyParamErr(callback, "param_invalidate", null);
            return;
        }
        this.jsCallback = callback;
        String mode = msg.verifyMode;
        // An empty faceVerifyType defaults to withVerify, so only an explicit unknown value
        // reaches the unsupported face branch.
        String faceMode = (TextUtils.isEmpty(msg.faceVerifyType) ? FACE_WITH_VERIFY : msg.faceVerifyType);

        // Modes are matched case-sensitively, so for example "sms" falls through to default.
        switch (mode) {
            case VERIFY_LONGPWD:
                InnerRouterHelper.routeToVerifyLongPwd(activity, msg.uuid, null, null, controllerCallback);
                break;
            case VERIFY_SHORTPWD:
                InnerRouterHelper.routeToVerifyPwd(activity, msg.uuid, null, null, controllerCallback);
                break;
            case VERIFY_TOUCHID:
                InnerRouterHelper.routeToVerifyFinger(activity, msg.uuid, null, controllerCallback);
                break;
            case VERIFY_SMS:
                // SMS and Voice differ in the fifth argument, false against true, and in passing
                // null or "" as the fourth.
                InnerRouterHelper.routeToVerifySms(activity, null, msg.uuid, null, false, null, controllerCallback);
                break;
            case VERIFY_QP_RISK_SMS:
                // The two quick-pay modes pass the same target card id and masked mobile and
                // differ only in the boolean, false here and true for VVC.
                InnerRouterHelper.routeToVerifySms(activity, msg.targetQuickPayId, msg.uuid, "", false, msg.targetMaskMobile, controllerCallback);
                break;
            case VERIFY_QP_VVC:
                InnerRouterHelper.routeToVerifySms(activity, msg.targetQuickPayId, msg.uuid, "", true, msg.targetMaskMobile, controllerCallback);
                break;
            case VERIFY_VOICE:
                InnerRouterHelper.routeToVerifySms(activity, null, msg.uuid, "", true, null, controllerCallback);
                break;
            // A face type other than the two known values is answered like an unsupported mode.
            case VERIFY_FACE:
                if (TextUtils.equals(faceMode, FACE_WITH_VERIFY)) {
                    InnerRouterHelper.routeToVerifyFace(activity, msg.uuid, null, controllerCallback);
                } else if (TextUtils.equals(faceMode, FACE_WITHOUT_VERIFY)) {
                    InnerRouterHelper.routeToVerifyFaceForModifySecretSecurityPhoneNumber(activity, msg.uuid, controllerCallback);
                } else {
                    FinanceRep faceRep = createRep(7, null);
                    faceRep.retDesc = "暂不支持该方式验证";
                    callback.confirm(faceRep);
                }
                break;
            default:
                // Unlike an unknown face type, an unknown mode is also reported to Sentry before
                // the reply.
                ExceptionUtil.uploadSentry("EP1818_P" );
                FinanceRep rep = createRep(7, null);
                rep.retDesc = "暂不支持该方式验证";
                callback.confirm(rep);
        }
    }


    /**
     * 核心包返回结果，转成验证结果回给 JS
     */
    private ControllerCallback controllerCallback = new ControllerCallback() {


        @Override
        public void dealResult(ControllerResult controllerResult) {
            // Success replies with code 0 and failure with code 7; both carry the controller's
            // code and msg inside a VerifyResultRep.
            if (controllerResult.isSuccess) {
                VerifyResultRep rep = new VerifyResultRep(controllerResult.code, controllerResult.msg, true);
                JSONObject otherParams = controllerResult.otherParams;
                if (otherParams != null) {
                    // optString gives "" when verifyId is absent, so verifyId is empty rather than
                    // null whenever otherParams exists.
                    rep.verifyId = otherParams.optString("verifyId");
                }
                jsCallback.confirm(createRep(0, rep.toJsonObject()));
            } else {
                VerifyResultRep rep = new VerifyResultRep(controllerResult.code, controllerResult.msg, false);
                jsCallback.confirm(createRep(7, rep.toJsonObject()));
            }
        }
    };


}
