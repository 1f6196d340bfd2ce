/*
 * Takes a result payload from page script and stores it on the hosting H5CWebViewActivity as a
 * JSON object, through ActivityResultCallbackHandler.setData. The message, an H5cWebView and an
 * H5CWebViewActivity context are all required; otherwise a parameter error with an empty detail is
 * sent.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.h5c.msg.SetPageResultMsg;
import com.netease.epay.sdk.h5c.ui.H5CWebViewActivity;
import com.netease.epay.sdk.h5c.util.ActivityResultCallbackHandler;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetPageResultHandler extends FinanceHandler<SetPageResultMsg> {
    @Override
    protected SetPageResultMsg buildMsgFromJson(JSONObject jsonObject) {
        return new SetPageResultMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, SetPageResultMsg setPageResultMsg, JsCallback jsCallback) {
        if (setPageResultMsg == null
                || !(webView instanceof H5cWebView)
                || !(context instanceof H5CWebViewActivity)) {
            dealError("", jsCallback);
            return;
        }

        String data = setPageResultMsg.getData();
        try {
            // A null or empty data string becomes an empty object. Malformed JSON throws here,
            // before any confirm, so the error reply is the only reply.
            JSONObject jsonObject = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
            // Success is confirmed before setData runs, so if setData throws, the catch sends a
            // second reply with the error to the same callback.
            jsCallback.confirm(FinanceRep.createRep(0, null));
            H5CWebViewActivity h5CWebViewActivity = (H5CWebViewActivity) context;
            ActivityResultCallbackHandler.setData(h5CWebViewActivity, jsonObject);
        } catch (Exception e) {
            ExceptionUtil.uploadSentry("EP5C05", "SetPageResultHandler: " + e.getLocalizedMessage());
            dealError(e.toString(), jsCallback);
        }
    }

    private void dealError(String e, JsCallback jsCallback) {
        replyParamErr(jsCallback, "param_invalidate", "参数不对 " + e);
    }
}
