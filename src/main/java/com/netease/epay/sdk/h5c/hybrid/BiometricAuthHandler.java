/*
 * Serves web-page requests for fingerprint operations. It can open or close biometric payment
 * through the "finger" controller, start or stop a fingerprint verification, open silently with a
 * generated token, and delete a stored token. handleRequest checks the message, stores it and its
 * callback in fields, and runs the branch whose type matches. Verification keeps the active
 * FingerPrintHelper and a list of pending callbacks as objects registered on the H5cWebView, so a
 * later request can stop the previous helper and cancelFingerprint can release both. The helper
 * reports back through onAuthenticationSucceeded and onAuthenticationFail, and the activity's
 * ON_DESTROY event cancels any verification still running.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.hybrid.HybridLifeCycle;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RSA;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5c.msg.BiometricAuthMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BiometricAuthHandler extends FinanceHandler<BiometricAuthMsg> implements LifecycleObserver, FingerPrintHelper.SimpleAuthenticationCallback, HybridLifeCycle {

    /**
     * Key under which the active FingerPrintHelper is registered on the H5cWebView; it is shared
     * across requests on that view.
     */
    private static final String KEY_OBJ_FINGERPRINT = "fingerprint";
    /**
     * Key for the list of JsCallbacks waiting on a verification; it is public, so other code can
     * read the same list.
     */
    public static final String KEY_OBJ_PENDING_CALLBACK = "pendingCallback";
    private static final String OP_TYPE_OPEN = "openBiometric";
    private static final String OP_TYPE_OPEN_SILENTLY = "openSilently";
    private static final String OP_TYPE_VERIFY = "verify";
    private static final String OP_TYPE_CLOSE = "close";
    private static final String OP_TYPE_STOP_VERIFY = "stopVerify";
    private static final String OP_TYPE_DELETE_TOKEN = "deleteToken";
    /**
     * Set by handleRequest, handleVerify and handleOpenSilently; cancelFingerprint does nothing
     * while it is null.
     */
    private H5cWebView h5cWebView;
    /**
     * Holds the callback of the latest request. The authentication callbacks answer through it, so
     * a newer request changes where a running verification reports.
     */
    private JsCallback jsCallback;
    private BiometricAuthMsg biometricAuthMsg;

    @Override
    protected BiometricAuthMsg buildMsgFromJson(JSONObject requestData) {
        return new BiometricAuthMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BiometricAuthMsg biometricAuthMsg, JsCallback jsCallback) {
        if (biometricAuthMsg == null || !biometricAuthMsg.validate()) {
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }
        // Stored before dispatch because the asynchronous fingerprint callbacks read these fields.
        this.biometricAuthMsg = biometricAuthMsg;
        this.jsCallback = jsCallback;
        // The type checks are separate ifs rather than else-if, but type holds a single value, so
        // only one branch runs.
        if (TextUtils.equals(OP_TYPE_OPEN, biometricAuthMsg.type)) {
            // The open and close branches resolve the real context before routing; the other
            // branches use the context as it was passed.
            context = getRealContext(context);
            handleOpen(context, biometricAuthMsg, jsCallback);
        }
        // Captured for every type, so stopVerify and later cancels can find the objects registered
        // on this view.
        if (view instanceof H5cWebView) {
            this.h5cWebView = (H5cWebView) view;
        }
        if (TextUtils.equals(OP_TYPE_OPEN_SILENTLY, biometricAuthMsg.type)) {
            handleOpenSilently(view, context, jsCallback, biometricAuthMsg);
        }
        if (TextUtils.equals(OP_TYPE_VERIFY, biometricAuthMsg.type)) {
            handleVerify(view, context, jsCallback, biometricAuthMsg);
        }
        if (TextUtils.equals(OP_TYPE_CLOSE, biometricAuthMsg.type)) {
            context = getRealContext(context);
            handleClose(context, jsCallback, biometricAuthMsg);
        }
        if (TextUtils.equals(OP_TYPE_STOP_VERIFY, biometricAuthMsg.type)) {
            // Passing stopVerify as the caller makes the other pending callbacks receive code 8
            // instead of 7; the current request is confirmed with code 0 on the next line.
            cancelFingerprint(OP_TYPE_STOP_VERIFY);
            jsCallback.confirm(createRep(0, null));
        }
        if (TextUtils.equals(OP_TYPE_DELETE_TOKEN, biometricAuthMsg.type)) {
            handleDeleteToken(context, jsCallback, biometricAuthMsg);
        }
    }

    private void handleDeleteToken(Context context, JsCallback jsCallback, BiometricAuthMsg biometricAuthMsg) {
        if (!LogicUtil.isSupportFingerPrint(context)) {
            handleBiometricUnsupported(jsCallback);
            return;
        }
        String accountId = biometricAuthMsg.accountId;
        // An empty accountId falls back to the current account before the token is deleted.
        if (TextUtils.isEmpty(accountId)) {
            accountId = BaseData.getCurrentAccountId();
        }
        FingerPrintHelper.deleteToken(accountId, context);
        // Replies with code 0 once deleteToken returns.
        FinanceRep rep = FinanceRep.createRep(0, "删除token成功", command);
        jsCallback.confirm(rep);
    }

    private void handleBiometricUnsupported(JsCallback jsCallback) {
        // Code 7 with errorCode request_failed is the shared reply for devices without fingerprint
        // support.
        FinanceRep rep = FinanceRep.createRep(7, "不支持指纹", command);
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "errorCode", "request_failed");
        LogicUtil.jsonPut(rep.result, "msg", "不支持指纹");
        jsCallback.confirm(rep);
    }

    private void handleClose(Context context, final JsCallback jsCallback, BiometricAuthMsg biometricAuthMsg) {
        JSONObject fingerJson = ControllerJsonBuilder.getFingerJson(2, false, null);
        // Adds the page's accountId to the controller request. Success replies with code 0, and a
        // failure passes the controller's code and message through.
        LogicUtil.jsonPut(fingerJson, "accountId", biometricAuthMsg.accountId);
        ControllerRouter.route("finger", context, fingerJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    jsCallback.confirm(FinanceRep.createRep(0, null, command));
                } else {
                    jsCallback.confirm(FinanceRep.createRep(result.code, result.msg, command));
                }
            }
        });
    }

    /**
     * Checks fingerprint support first, then routes to the finger controller with the open scene,
     * h5cScene and accountId.
     */
    private void handleOpen(Context context, BiometricAuthMsg biometricAuthMsg, final JsCallback jsCallback) {
        if (!LogicUtil.isSupportFingerPrint(context)) {
            handleBiometricUnsupported(jsCallback);
            return;
        }
        JSONObject resultJson = ControllerJsonBuilder.getFingerOpenDirectly(biometricAuthMsg.openScene);
        LogicUtil.jsonPut(resultJson, "h5cScene", biometricAuthMsg.h5cScene);
        LogicUtil.jsonPut(resultJson, "accountId", biometricAuthMsg.accountId);
        ControllerRouter.route("finger", context, resultJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    jsCallback.confirm(FinanceRep.createRep(0, null, command));
                } else {
                    jsCallback.confirm(FinanceRep.createRep(result.code, result.msg, command));
                }
            }
        });
    }

    private void handleVerify(WebView view, Context context, JsCallback jsCallback, BiometricAuthMsg biometricAuthMsg) {
        // Requires an H5cWebView because the helper and the pending callbacks are registered on
        // it.
        if (!(view instanceof H5cWebView)) {
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }
        h5cWebView = (H5cWebView) view;
        // Observing the activity lifecycle lets onDestroy cancel the verification when the page
        // goes away; cancelFingerprint removes this observer.
        if (context instanceof SdkActivity) {
            Lifecycle lifecycle = ((SdkActivity) context).getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            }
        }

        FingerPrintHelper fingerPrintHelper = new FingerPrintHelper(context);
        if (!TextUtils.isEmpty(biometricAuthMsg.accountId)) {
            fingerPrintHelper.setRequestAccountId(biometricAuthMsg.accountId);
        }
        // A device without fingerprint support gets code 7 before any authentication starts.
        if (!LogicUtil.isSupportFingerPrint(context)) {
            handleBiometricUnsupported(jsCallback);
            return;
        }
        fingerPrintHelper.setCallback(this);
        fingerPrintHelper.setPurpose(2);
        // Detaches and stops any helper left on the same view by an earlier request, so it no
        // longer reports to any handler. This step needs h5cWebView to be set first.
        stopPreviousFingerprint();
        // The helper is registered and the callback queued only when authentication actually
        // starts. The reply then comes later from onAuthenticationSucceeded or
        // onAuthenticationFail.
        if (fingerPrintHelper.authenticate()) {
            LogUtil.d("FingerPrint", "create new fingerprint " + fingerPrintHelper);
            h5cWebView.registerObj(KEY_OBJ_FINGERPRINT, fingerPrintHelper);
            // The list is created on first use and registered again each time, so callbacks from
            // successive requests pile up until cancelFingerprint clears them.
            List<JsCallback> pendingCallback = (List<JsCallback>) h5cWebView.getObj(KEY_OBJ_PENDING_CALLBACK);
            if (pendingCallback == null) {
                pendingCallback = new ArrayList<>();
            }
            pendingCallback.add(jsCallback);
            h5cWebView.registerObj(KEY_OBJ_PENDING_CALLBACK, pendingCallback);
        } else {
            //无法开始校验，直接回调请求失败
            FinanceRep rep = FinanceRep.createRep(7, null, command);
            // Replies with code 7 and errorCode request_failed when the helper cannot start
            // authenticating.
            rep.result = new JSONObject();
            LogicUtil.jsonPut(rep.result, "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "请求失败");
            jsCallback.confirm(rep);
        }
    }

    private void handleOpenSilently(WebView view, Context context, JsCallback jsCallback, BiometricAuthMsg biometricAuthMsg) {
        if (!(view instanceof H5cWebView)) {
            replyParamErr(jsCallback, "param_invalidate", "参数错误");
            return;
        }
        h5cWebView = (H5cWebView) view;
        if (context instanceof SdkActivity) {
            Lifecycle lifecycle = ((SdkActivity) context).getLifecycle();
            if (lifecycle != null) {
                lifecycle.addObserver(this);
            }
        }

        if (!LogicUtil.isSupportFingerPrint(context)) {
            handleBiometricUnsupported(jsCallback);
            return;
        }

        FingerPrintHelper fingerPrintHelper = new FingerPrintHelper(context);
        if (!TextUtils.isEmpty(biometricAuthMsg.accountId)) {
            fingerPrintHelper.setRequestAccountId(biometricAuthMsg.accountId);
        }
        fingerPrintHelper.setCallback(this);
        // Unlike verify, this generates a token before authentication starts, and it does not call
        // setPurpose on the helper.
        fingerPrintHelper.generateToken();
        stopPreviousFingerprint();
        if (fingerPrintHelper.authenticate()) {
            h5cWebView.registerObj(KEY_OBJ_FINGERPRINT, fingerPrintHelper);
            LogUtil.d("FingerPrint", "create new fingerprint " + fingerPrintHelper);
            List<JsCallback> pendingCallback = (List<JsCallback>) h5cWebView.getObj(KEY_OBJ_PENDING_CALLBACK);
            if (pendingCallback == null) {
                pendingCallback = new ArrayList<>();
            }
            pendingCallback.add(jsCallback);
            h5cWebView.registerObj(KEY_OBJ_PENDING_CALLBACK, pendingCallback);
        } else {
            //无法开始校验，直接回调请求失败
            FinanceRep rep = FinanceRep.createRep(7, null, command);
            rep.result = new JSONObject();
            LogicUtil.jsonPut(rep.result, "errorCode", "request_failed");
            LogicUtil.jsonPut(rep.result, "msg", "请求失败");
            jsCallback.confirm(rep);
        }
    }

    @Override
    public void onAuthenticationFail(boolean isLock, FingerPrintHelper.ErrorInfo errorInfo) {
        // A locked sensor ends the session: the helper is stopped, the observer is removed, and
        // the other pending callbacks are answered with code 7.
        if (isLock) {
            cancelFingerprint("onAuthenticationFail isLock");
        }

        JsCallback callback = null;
        // A null errorInfo gives errorCode "0" and an empty msg.
        FinanceRep rep = buildBiometricFailRep(isLock, errorInfo == null ? 0 : errorInfo.code, errorInfo == null ? "" : errorInfo.msg);
        // Lock failures go to the main callback. Other failures are reported only when the page
        // gave an internalCallback and errorInfo is present, through a callback derived from that
        // name; otherwise nothing is sent.
        if (isLock && jsCallback != null) {
            jsCallback.confirm(rep);
        } else if (biometricAuthMsg != null && !TextUtils.isEmpty(biometricAuthMsg.internalCallback) && jsCallback != null && errorInfo != null) {
            callback = jsCallback.newInstance(biometricAuthMsg.internalCallback);
            callback.confirm(rep);
        }
    }

    @Override
    public void onAuthenticationSucceeded(String signature) {
        JSONObject data = new JSONObject();
        // The token is the RSA encoding, with BaseData.getPK(), of the signature followed by the
        // top bus's sessionId. For example, signature "abc" and sessionId "s1" encode "abcs1".
        String token = RSA.encode(BaseData.getPK(), signature + ControllerRouter.getTopBus().sessionId);
        LogicUtil.jsonPut(data, "token", token);

        FinanceRep rep = FinanceRep.createRep(0, "", command);
        rep.result = data;
        // Replies before cancelling. cancelFingerprint skips jsCallback when it answers the
        // pending callbacks, so the current request is not answered twice.
        jsCallback.confirm(rep);
        cancelFingerprint("success");
    }

    private FinanceRep buildBiometricFailRep(boolean isLock, int errCode, String msg) {
        // Failure replies use code 7, with isLocked, the error code as a string, and msg placed in
        // result.
        FinanceRep rep = FinanceRep.createRep(7, "", command);
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "isLocked", isLock);
        LogicUtil.jsonPut(rep.result, "errorCode", String.valueOf(errCode));
        LogicUtil.jsonPut(rep.result, "msg", msg);
        return rep;
    }

    private void stopPreviousFingerprint() {
        // Relies on h5cWebView being set; both callers assign it just before this call.
        FingerPrintHelper previous = (FingerPrintHelper) h5cWebView.getObj(KEY_OBJ_FINGERPRINT);
        if (previous != null) {
            previous.setCallback(null);
            previous.stopAuthenticate();
        }
    }

    //取消本次的指纹操作
    private void cancelFingerprint(String caller) {
        LogUtil.i("cancelFingerprint: %s", caller);
        // Nothing can be released until some request has captured a view.
        if (h5cWebView == null) {
            return;
        }
        FingerPrintHelper fingerPrintHelper = (FingerPrintHelper) h5cWebView.getObj(KEY_OBJ_FINGERPRINT);
        if (fingerPrintHelper != null) {
            fingerPrintHelper.stopAuthenticate();
        }
        // The entry is removed even when no helper was found, so the next verification starts
        // fresh.
        h5cWebView.removeObj(KEY_OBJ_FINGERPRINT);
        LogUtil.d("FingerPrint", "cancel fingerprint " + fingerPrintHelper);
        if (getRealContext(h5cWebView.getContext()) instanceof SdkActivity) {
            Lifecycle lifecycle = ((SdkActivity) getRealContext(h5cWebView.getContext())).getLifecycle();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
        }
        List<JsCallback> pendingCallback = (List<JsCallback>) h5cWebView.getObj(KEY_OBJ_PENDING_CALLBACK);
        if (pendingCallback != null && !pendingCallback.isEmpty()) {
            for (JsCallback callback : pendingCallback) {
                // Expired callbacks and the current jsCallback are skipped. The others get code 8
                // when the caller is stopVerify, and code 7 for any other caller, such as page
                // destroy.
                if (!callback.isExpired() && jsCallback != callback) {
                    callback.confirm(createRep(TextUtils.equals(OP_TYPE_STOP_VERIFY, caller) ? 8 : 7, null));
                }
            }
        }
        // Clearing the list after answering it means later cancels cannot answer the same
        // callbacks again.
        h5cWebView.removeObj(KEY_OBJ_PENDING_CALLBACK);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancelFingerprint("page destroy");
    }
}
