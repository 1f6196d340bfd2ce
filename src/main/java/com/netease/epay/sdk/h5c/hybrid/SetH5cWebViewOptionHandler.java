/*
 * Passes a page-requested title configuration to the fragment that hosts the H5C web view.
 * buildMsgFromJson turns the request JSON into the message. handleRequest then validates the web
 * view, the context and the message, and answers with a parameter error at the first failure. On
 * success it finds the fragment by tag in the activity's support fragment manager, hands it the
 * message, and confirms with code 0.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.h5c.msg.H5cWebViewOptionMsg;
import com.netease.epay.sdk.h5c.ui.H5CWebViewFragment;
import com.netease.epay.sdk.h5c.view.H5cWebView;

import org.json.JSONObject;

public class SetH5cWebViewOptionHandler extends FinanceHandler<H5cWebViewOptionMsg> {
    /**
     * The checks run in order and the text of the first failing one is returned. Null means every
     * check passed, which lets the caller cast the context to FragmentActivity without checking
     * again.
     */
    private String validate(WebView webView, Context context, H5cWebViewOptionMsg h5cWebViewOptionMsg) {
        if (!(webView instanceof H5cWebView)) {
            return "webView is not H5cWebView";
        } else if (!(context instanceof FragmentActivity)) {
            return "context is not FragmentActivity";
        } else if (h5cWebViewOptionMsg == null) {
            return "h5cWebViewOptionMsg is null";
        } else {
            return null;
        }
    }

    @Override
    protected H5cWebViewOptionMsg buildMsgFromJson(JSONObject jsonObject) {
        return new H5cWebViewOptionMsg(jsonObject);
    }

    @Override
    protected void handleRequest(WebView webView, Context context, H5cWebViewOptionMsg h5cWebViewOptionMsg, JsCallback jsCallback) {
        String validateRet = validate(webView, context, h5cWebViewOptionMsg);
        if (validateRet != null) {
            replyParamErr(jsCallback, "param_invalidate", validateRet);
            return;
        }

        // The fragment may not be attached under this tag; the update is then skipped, but the
        // request is still confirmed as successful.
        H5CWebViewFragment h5CWebViewFragment = (H5CWebViewFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(H5CWebViewFragment.TAG);
        if (h5CWebViewFragment != null) {
            h5CWebViewFragment.updateTitleConfig(h5cWebViewOptionMsg);
        }
        // Code 0 reports success; this reply also passes the literal "setH5CWebViewOptions" as the
        // third argument to createRep.
        FinanceRep financeRep = FinanceRep.createRep(0, null, "setH5CWebViewOptions");
        jsCallback.confirm(financeRep);
    }
}
