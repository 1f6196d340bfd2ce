/*
 * Stores a business result sent by the page through the static H5CController.updateH5BizResult,
 * passing the context cast to FragmentActivity. A missing message or a non-H5cWebView gets
 * "param_invalidate". Otherwise code 0 is confirmed before the update runs.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.h5c.H5CController;
import com.netease.epay.sdk.h5c.msg.H5cBizResultMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetH5cBizResultHandler extends FinanceHandler<H5cBizResultMsg> {


    @Override
    protected H5cBizResultMsg buildMsgFromJson(JSONObject js) {
        return new H5cBizResultMsg(js);
    }


    @Override
    protected void handleRequest(WebView webView, Context context, H5cBizResultMsg requestMsg, JsCallback callback) {
        if(requestMsg==null||!(webView instanceof H5cWebView)){
            replyParamErr(callback,"param_invalidate","参数不对");
            return;
        }
        callback.confirm(createRep(0,null));
        // Runs after the confirm, so the reply does not depend on how the update turns out.
        H5CController.updateH5BizResult(requestMsg,(FragmentActivity) context);
    }



    
}
