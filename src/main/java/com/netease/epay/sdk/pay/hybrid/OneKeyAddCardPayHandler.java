/*
 * The bridge handler parses the page's message into a OneKeyAddCardResult. It acts on the result
 * only when a FragmentActivity hosts the WebView and a pay flow is running. In every case it
 * answers the page's callback.
 */
package com.netease.epay.sdk.pay.hybrid;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * Bridge handler for the bank page's one-key add-card result inside the pay flow: broadcasts the
 * new card's quickPayId (null on failure) to the pay-with-new-card page and closes the web page.
 */
public class OneKeyAddCardPayHandler extends FinanceHandler<OneKeyAddCardResult> {

    @Override
    protected OneKeyAddCardResult buildMsgFromJson(JSONObject req) {
        return new OneKeyAddCardResult(req);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OneKeyAddCardResult msg, JsCallback callback) {
        // The activity comes only from the WebView's own context. Any other context leaves it
        // null, which skips the broadcast below.
        FragmentActivity activity = null;
        if (webView != null && webView.getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) webView.getContext();
        }
        // Outside a pay flow, or with a null message, nothing is broadcast or closed. The page
        // still gets its answer below.
        if (msg != null && activity != null && ControllerRouter.getController("pay") != null) {
            if (!msg.isSuccess() && !TextUtils.isEmpty(msg.errorDesc)) {
                ToastUtil.show(activity, msg.errorDesc);
            }
            Intent broadcast = new Intent("action_one_key_add_card_finish");
            // The extra is null both on failure and on a success that carries an empty quickPayId.
            broadcast.putExtra("quickPayId", msg.isSuccess() && !TextUtils.isEmpty(msg.quickPayId) ? msg.quickPayId : null);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
            // The activity is finished after the broadcast is sent.
            activity.finish();
        }
        // The callback is confirmed with code 0 whether or not anything above ran.
        callback.confirm(createRep(0, null));
    }
}
