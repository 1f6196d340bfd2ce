/*
 * Saves a storage message from the page into the H5cWebView's own storage. A missing message or a
 * plain WebView gets "param_invalidate". Otherwise code 0 is confirmed first and the save runs
 * afterwards.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.h5c.msg.H5cStorageMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetH5CStorageHandler extends FinanceHandler<H5cStorageMsg> {
    @Override
    protected H5cStorageMsg buildMsgFromJson(JSONObject js) {
        return new H5cStorageMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, H5cStorageMsg requestMsg, JsCallback callback) {
        if(requestMsg == null || !(webView instanceof H5cWebView)) {
            replyParamErr(callback, "param_invalidate", "参数不对");
            return;
        }
        // The confirm comes before save, so code 0 does not show whether the save worked, and an
        // exception in save happens after the page has been answered.
        callback.confirm(createRep(0, null));
        H5cWebView h5CWebView = (H5cWebView) webView;
        h5CWebView.getH5cStorage().save(requestMsg);

    }
}
