/*
 * Handles a web page's request to ask the user for a runtime permission, and only the camera is
 * supported. handleRequest checks the view, message and type and finds the hosting SdkActivity.
 * handleRequestAuth then stores the request code and permission in fields and asks the activity to
 * request the permission, passing this object as the delegate. The activity reads those fields
 * through the delegate getters and reports back through onSDKPermissionGranted or
 * onSDKPermissionDenied, which answer the stored JsCallback with a granted flag. Each new request
 * overwrites the stored message, callback, code and permission.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.simpleimpl.SdkH5cPermissionDelegate;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.ApplyAuthMsg;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * desc:主动申请权限
 * </pre>
 */
public class ApplyAuthHandler extends FinanceHandler<ApplyAuthMsg> implements SdkH5cPermissionDelegate {
    /**
     * Request code passed to the activity and checked in both result callbacks, so permission
     * results for other codes are ignored.
     */
    private static final int REQ_CODE_APPLY_CAMERA = 1001;
    public final String TYPE_CAMERA = "camera";
    /**
     * Whitelist used by isValidType; any type outside it is rejected before a permission is
     * requested.
     */
    private final List<String> SUPPORT_TYPES = Collections.singletonList(TYPE_CAMERA);
    /**
     * Kept so getPermissionOpenWarming can return the page-supplied warning text after the request
     * has started.
     */
    private ApplyAuthMsg applyAuthMsg;
    private JsCallback jsCallback;
    /**
     * Stays 0 until the first camera request; the activity reads it through getRequestCode.
     */
    private int currentRequestCode = 0;
    private String currentRequestPermission = "";

    @Override
    protected ApplyAuthMsg buildMsgFromJson(JSONObject param) {
        return new ApplyAuthMsg(param);
    }

    /**
     * The callback is stored before the request because the permission result arrives later
     * through the delegate methods; a type other than camera gets a param error instead.
     */
    private void handleRequestAuth(SdkActivity sdkActivity, ApplyAuthMsg msg, JsCallback jsCallback) {
        applyAuthMsg = msg;
        if (TextUtils.equals(msg.type, TYPE_CAMERA)) {
            this.jsCallback = jsCallback;
            currentRequestCode = REQ_CODE_APPLY_CAMERA;
            currentRequestPermission = Manifest.permission.CAMERA;
            sdkActivity.requestSDKPermission(
                    REQ_CODE_APPLY_CAMERA,
                    this,
                    Manifest.permission.CAMERA
            );
            return;
        }
        replyParamErr(jsCallback, "param_invalidate", "不支持的权限类型：" + msg.type);
    }

    private boolean isValidType(String type) {
        return SUPPORT_TYPES.contains(type);
    }

    @Override
    protected void handleRequest(WebView view, Context context, ApplyAuthMsg msg, JsCallback jsCallback) {
        if (view == null || msg == null || msg.type == null) {
            replyParamErr(jsCallback, "param_invalidate", "Webview is null 参数错误");
            return;
        }
        // The passed-in context is replaced by the real context of the WebView, so the SdkActivity
        // check applies to whatever actually hosts the view.
        context = getRealContext(view.getContext());
        if (!(context instanceof SdkActivity)) {
            replyParamErr(jsCallback, "param_invalidate", "SdkActivity is not realContext参数错误");
            return;
        }
        if (!isValidType(msg.type)) {
            replyParamErr(jsCallback, "param_invalidate", "当前版本不支持：" + msg.type);
            return;
        }
        handleRequestAuth((SdkActivity) context, msg, jsCallback);
    }

    @Override
    public String getPermissionOpenWarming() {
        // Returns an empty string when no request has been handled yet.
        return applyAuthMsg != null ? applyAuthMsg.permissionOpenWarming : "";
    }

    @Override
    public int getRequestCode() {
        return currentRequestCode;
    }

    @Override
    public String getRequestPermission() {
        return currentRequestPermission;
    }

    @Override
    public void onSDKPermissionGranted(int requestCode) {
        // Ignores results for other request codes and results that arrive before any callback was
        // stored.
        if (requestCode == REQ_CODE_APPLY_CAMERA && jsCallback != null) {
            // Replies with code 0 and a result of {"granted": true}.
            FinanceRep rep = FinanceRep.createRep(0, null, command);
            rep.result = new JSONObject();
            LogicUtil.jsonPut(rep.result, "granted", true);
            jsCallback.confirm(rep);
        }
    }

    @Override
    public void onSDKPermissionDenied(int requestCode, String permission) {
        if (requestCode == REQ_CODE_APPLY_CAMERA && jsCallback != null) {
            // A denial is still reported with code 0; the outcome is in result, with granted false
            // and errorCode permission_denied.
            FinanceRep rep = FinanceRep.createRep(0, "用户拒绝了权限申请", command);
            rep.result = new JSONObject();
            LogicUtil.jsonPut(rep.result, "granted", false);
            LogicUtil.jsonPut(rep.result, "errorCode", "permission_denied");
            LogicUtil.jsonPut(rep.result, "msg", "用户拒绝了权限申请");
            jsCallback.confirm(rep);
        }
    }
}
