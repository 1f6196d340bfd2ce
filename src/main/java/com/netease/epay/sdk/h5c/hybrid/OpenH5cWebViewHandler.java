/*
 * Opens a new H5C web view page for the page's request. The message and its validate must pass,
 * and the context, resolved to its real activity, must be an H5CWebViewActivity. That activity's
 * controller id, the URL and the mapped message data go to H5CWebViewActivity.launch. A callback
 * named in the message is stored, made permanent, on the current H5cWebView to receive the new
 * page's result. The call is confirmed with code 0, and only after that is the current activity
 * finished when closeCurrent is set.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.h5c.Constants;
import com.netease.epay.sdk.h5c.mapper.HybridMsgDataMapper;
import com.netease.epay.sdk.h5c.msg.OpenH5cWebViewMsg;
import com.netease.epay.sdk.h5c.ui.H5CWebViewActivity;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

/**
 * @ Description: 打开项目内自定义webView
 */
public class OpenH5cWebViewHandler extends FinanceHandler<OpenH5cWebViewMsg> {

    @Override
    protected OpenH5cWebViewMsg buildMsgFromJson(JSONObject js) {
        return new OpenH5cWebViewMsg(js);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OpenH5cWebViewMsg requestMsg, JsCallback callback) {

        if (requestMsg == null) {
            replyParamErr(callback, "param_invalidate", "参数不对");
            return;
        }
        // validate returns an error message, or null or empty when the message is usable.
        String errMsg = requestMsg.validate();
        if(!TextUtils.isEmpty(errMsg)){
            replyParamErr(callback, "param_invalidate", errMsg);
            return;
        }

        // The controller id comes from the hosting H5CWebViewActivity; other contexts get an error reply.
        context = getRealContext(context);
        if (!(context instanceof H5CWebViewActivity)) {
            replyParamErr(callback, "param_invalidate", "当前页面不支持");
            return;
        }
        H5CWebViewActivity.launch(((H5CWebViewActivity) context).getH5cControllerId(), context, requestMsg.url,
                HybridMsgDataMapper.from(requestMsg)); //核心框架层前端打开h5c页面
        // With no callback name, no result callback is set on this web view for the new page.
        if (webView instanceof H5cWebView && !TextUtils.isEmpty(requestMsg.callback)) {
            //callback为空没有结果回调
            callback.setPermanent(true);
            JsCallback schemeCallback = callback.newInstance(requestMsg.callback);
            ((H5cWebView) webView).setAcceptPageResultCallback(schemeCallback);
        }
        // The reply is sent before the activity may be finished below.
        callback.confirm(createRep(0, null)); //ok的rep比较简洁

        // The instanceof check always holds here, since other contexts returned earlier. finish
        // passes OPEN_NEW_PAGE as the reason.
        if (context instanceof H5CWebViewActivity && requestMsg.closeCurrent) {
            ((H5CWebViewActivity) context).finish(Constants.ActivityFinishReason.OPEN_NEW_PAGE);
        }

    }
}
