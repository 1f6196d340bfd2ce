/*
 * Handles a hybrid page's report of a one-key card-add result. The request JSON becomes a
 * OneKeyAddCardResult. When the web view sits in a FragmentActivity, a failure's error description
 * is shown as a toast. If a controller is registered under "card", a local
 * "action_one_key_add_card_finish" broadcast carries the quickPayId, or null, and the activity is
 * finished. The JS callback is then confirmed.
 */
package com.netease.epay.sdk.card.hybrid;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.msg.OneKeyAddCardResult;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class OneKeyAddCardHandler extends FinanceHandler<OneKeyAddCardResult> {

    /**
     * The broadcast is sent before finish() so in-process receivers still get the result;
     * quickPayId is null on any failure path.
     */
    protected void next(FragmentActivity activity, String quickPayId) {
        Intent broadcast = new Intent("action_one_key_add_card_finish");
        broadcast.putExtra("quickPayId", quickPayId);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcast);
        activity.finish();
    }

    @Override
    protected OneKeyAddCardResult buildMsgFromJson(JSONObject req) {
        return new OneKeyAddCardResult(req);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, OneKeyAddCardResult msg, final JsCallback callback) {
        FragmentActivity activity = null;
        if (webView != null && webView.getContext() instanceof FragmentActivity) {
            activity = (FragmentActivity) webView.getContext();
        }
        if (msg != null && activity != null) {
            // The error description is read only on failure, so a successful result never shows a
            // toast even if errorDesc is set.
            String errorDesc = msg.isSuccess() ? null : msg.errorDesc;
            if (!TextUtils.isEmpty(errorDesc)) {
                ToastUtil.show(activity, errorDesc);
            }
            // Without a registered "card" controller, no broadcast is sent and the activity stays
            // open.
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null) {
                // A success with an empty quickPayId is handled like a failure: the broadcast
                // carries null.
                if (msg.isSuccess() && !TextUtils.isEmpty(msg.quickPayId)) {
                    next(activity, msg.quickPayId);
                } else {
                    next(activity, null);
                }
            }
        }
        // Confirmed with code 0 on every path, including when msg or the activity is null.
        callback.confirm(createRep(0, null));
    }

}
