/*
 * Lets page script turn screen-capture protection on or off for the SDK activity that holds the
 * web view. handleRequest checks the message, the web view type, and that the web view's resolved
 * context is an SdkActivity, answering with a parameter error at the first failure. The window
 * flag is touched only when forbidScreenCapture is non-empty: "Y" adds FLAG_SECURE and any other
 * non-empty value clears it. Code 0 is confirmed whether or not a flag changed.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.h5c.msg.NativeWindowFlagsMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetNativeWindowFlagsHandler extends FinanceHandler<NativeWindowFlagsMsg> {
    @Override
    protected NativeWindowFlagsMsg buildMsgFromJson(JSONObject jsonObject) {
        return new NativeWindowFlagsMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, NativeWindowFlagsMsg nativeWindowFlagsMsg, JsCallback jsCallback) {
        if (nativeWindowFlagsMsg == null) {
            replyParamErr(jsCallback, "param_invalidate", "nativeWindowFlagsMsg is null 参数错误");
            return;
        }
        if (!(webView instanceof H5cWebView)) {
            replyParamErr(jsCallback, "param_invalidate", "H5cWebView not webview 参数错误");
            return;
        }
        // The context is resolved from the web view itself rather than the context argument, so
        // the window that changes belongs to the activity holding this view.
        Context realContext = getRealContext(webView.getContext());
        if (!(realContext instanceof SdkActivity)) {
            replyParamErr(jsCallback, "param_invalidate", "realContext not SdkActivity 参数错误");
            return;
        }
        SdkActivity sdkActivity = (SdkActivity) realContext;
        if (!TextUtils.isEmpty(nativeWindowFlagsMsg.forbidScreenCapture)) {
            // The comparison is case-sensitive, so "y" or "yes" clears the flag instead of setting
            // it.
            boolean forbidScreenCapture = TextUtils.equals("Y", nativeWindowFlagsMsg.forbidScreenCapture);
            handleSecurity(sdkActivity, forbidScreenCapture);
        }
        jsCallback.confirm(createRep(0, null));
    }


    private void handleSecurity(SdkActivity sdkActivity, boolean forbidScreenCapture) {
        try {
            if (forbidScreenCapture) {
                sdkActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                sdkActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch (Exception e){
            LogUtil.w("Hybrid","SetNativeWindowFlagsHandler",e);
        }
    }
}
