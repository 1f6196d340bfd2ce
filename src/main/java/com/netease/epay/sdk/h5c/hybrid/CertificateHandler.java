/*
 * Dispatches a page's certificate request by its type to one of four flows, each routing to the
 * "rsa" controller and answering through the JS callback once that controller calls back. Install,
 * sign-with-install and uninstall also write the new certificate state and
 * BaseData.certificateProvider into the calling params of the "h5c" controller, if one is
 * registered, so later reads of those params see the change. Failures from sign, sign-with-install
 * and uninstall go through handleCertFailed, and an unknown type gets a fixed error with code 7.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.msg.CertificateMsg;

import org.json.JSONObject;

public class CertificateHandler extends FinanceHandler<CertificateMsg> {

    /**
     * Values of msg.type matched in handleRequest; the comparison through TextUtils.equals is
     * exact and case-sensitive.
     */
    private static final String OP_TYPE_INSTALL = "install";
    private static final String OP_TYPE_SIGN = "sign";
    private static final String OP_TYPE_SIGN_WITH_INSTALL = "signWithInstall";
    private static final String OP_TYPE_UNINSTALL = "uninstall";

    /**
     * Routes to "rsa" with no params and replies with code 0 whether or not installation
     * succeeded; the outcome is carried in installResult.
     */
    private void handleInstall(Context context, CertificateMsg msg, final JsCallback jsCallback) {
        ControllerRouter.route("rsa", context, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only an SdkActivity returned by the rsa flow is finished; any other activity is
                // left open.
                if (result.activity instanceof SdkActivity) {
                    result.activity.finish();
                }
                JSONObject jsonObject = new JSONObject();
                LogicUtil.jsonPut(jsonObject, "installResult", result.isSuccess);
                LogicUtil.jsonPut(jsonObject, "certificateProvider", BaseData.certificateProvider);
                H5CController controller = (H5CController) ControllerRouter.getController("h5c");
                // Without a registered h5c controller the reply still goes out, and only the
                // calling params stay unchanged.
                if (controller != null) {//更新参数
                    LogicUtil.jsonPut(controller.getCallingParams(), "pay_hasCertificate", result.isSuccess);
                    LogicUtil.jsonPut(controller.getCallingParams(), "serverCertificateProvider", BaseData.certificateProvider);
                }

                FinanceRep rep = FinanceRep.createRep(0, "", command);
                rep.result = jsonObject;
                jsCallback.confirm(rep);
            }
        });
    }


    /**
     * Asks rsa to sign msg.signData with businessType 1; on success the signature comes back in
     * otherParams under pay_rca_sign_data and is returned to the page as paySign.
     */
    private void handleSign(Context context, final JsCallback jsCallback, CertificateMsg msg) {
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "businessType", 1);
        LogicUtil.jsonPut(jsonObject, "pay_rca_sign_data", msg.signData);
        ControllerRouter.route("rsa", context, jsonObject, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A success without otherParams is treated as a failure and answered through
                // handleCertFailed.
                if (result.isSuccess && result.otherParams != null) {
                    JSONObject jsonData = new JSONObject();
                    // optString yields an empty string when the key is missing, so paySign is
                    // never null here.
                    LogicUtil.jsonPut(jsonData, "paySign", result.otherParams.optString("pay_rca_sign_data"));
                    LogicUtil.jsonPut(jsonData, "certificateProvider", BaseData.certificateProvider);

                    FinanceRep rep = FinanceRep.createRep(0, "", command);
                    rep.result = jsonData;
                    jsCallback.confirm(rep);

                } else {
                    handleCertFailed(result, jsCallback);
                }
            }
        });
    }

    /**
     * Same as handleSign but with businessType 3, and on success it also updates the h5c calling
     * params the way handleInstall does.
     */
    private void handleSignWithInstall(Context context, final JsCallback jsCallback, CertificateMsg msg) {
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "businessType", 3);
        LogicUtil.jsonPut(jsonObject, "pay_rca_sign_data", msg.signData);
        ControllerRouter.route("rsa", context, jsonObject, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess && result.otherParams != null) {
                    JSONObject jsonData = new JSONObject();
                    LogicUtil.jsonPut(jsonData, "paySign", result.otherParams.optString("pay_rca_sign_data"));
                    LogicUtil.jsonPut(jsonData, "certificateProvider", BaseData.certificateProvider);

                    //更新证书参数
                    H5CController controller = (H5CController) ControllerRouter.getController("h5c");
                    if (controller != null) {
                        LogicUtil.jsonPut(controller.getCallingParams(), "pay_hasCertificate", result.isSuccess);
                        LogicUtil.jsonPut(controller.getCallingParams(), "serverCertificateProvider", BaseData.certificateProvider);
                    }

                    FinanceRep rep = FinanceRep.createRep(0, "", command);
                    rep.result = jsonData;
                    jsCallback.confirm(rep);
                } else {
                    handleCertFailed(result, jsCallback);
                }
            }
        });
    }

    /**
     * Sends businessType 4 with no sign data; a successful reply holds only certificateProvider.
     */
    private void handleUninstall(Context context, final JsCallback jsCallback) {
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "businessType", 4);
        ControllerRouter.route("rsa", context, jsonObject, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    JSONObject jsonData = new JSONObject();
                    LogicUtil.jsonPut(jsonData, "certificateProvider", BaseData.certificateProvider);
                    //更新证书参数
                    H5CController controller = (H5CController) ControllerRouter.getController("h5c");
                    if (controller != null) {
                        // Inside the success branch !result.isSuccess is always false, so
                        // pay_hasCertificate is recorded as false after uninstalling.
                        LogicUtil.jsonPut(controller.getCallingParams(), "pay_hasCertificate", !result.isSuccess);
                        LogicUtil.jsonPut(controller.getCallingParams(), "serverCertificateProvider", BaseData.certificateProvider);
                    }

                    FinanceRep rep = FinanceRep.createRep(0, "", command);
                    rep.result = jsonData;
                    jsCallback.confirm(rep);
                } else {
                    handleCertFailed(result, jsCallback);
                }
            }
        });
    }

    /**
     * Shared failure reply: result.code becomes the response code and is repeated, with
     * result.msg, inside the result object as errorCode and msg.
     */
    private void handleCertFailed(ControllerResult result, JsCallback jsCallback) {
        FinanceRep rep = FinanceRep.createRep(result.code, result.msg, command);

        JSONObject jsonData = new JSONObject();
        LogicUtil.jsonPut(jsonData, "errorCode", result.code);
        LogicUtil.jsonPut(jsonData, "msg", result.msg);
        rep.result = jsonData;
        jsCallback.confirm(rep);

    }


    @Override
    protected CertificateMsg buildMsgFromJson(JSONObject jsonObject) {
        return new CertificateMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, CertificateMsg msg, JsCallback jsCallback) {
        // msg.validate() decides which requests reach the dispatch; a null or invalid message gets
        // a param_invalidate error and nothing is routed.
        if (msg == null || !msg.validate()) {
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }

        // Each branch passes getRealContext(context) rather than the raw context on to the rsa
        // route.
        if (TextUtils.equals(OP_TYPE_INSTALL, msg.type)) {
            handleInstall(getRealContext(context), msg, jsCallback);
        } else if (TextUtils.equals(OP_TYPE_SIGN, msg.type)) {
            handleSign(getRealContext(context), jsCallback, msg);
        } else if (TextUtils.equals(OP_TYPE_SIGN_WITH_INSTALL, msg.type)) {
            handleSignWithInstall(getRealContext(context), jsCallback, msg);
        } else if (TextUtils.equals(OP_TYPE_UNINSTALL, msg.type)) {
            handleUninstall(getRealContext(context), jsCallback);
        } else {
            //wrong operateType
            FinanceRep rep = FinanceRep.createRep(7, null, command);
            // An unrecognised type is answered at once with code 7 and the fixed errorCode
            // request_failed, without contacting rsa.
            JSONObject json = new JSONObject();
            LogicUtil.jsonPut(json, "errorCode", "request_failed");
            LogicUtil.jsonPut(json, "msg", "请求失败");
            rep.result = json;
            jsCallback.confirm(rep);
        }
    }


}
