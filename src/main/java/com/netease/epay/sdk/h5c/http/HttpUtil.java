/*
 * Sends a page's ajax call through the SDK's HTTP client and turns either outcome into one reply
 * shape. request picks the activity and the params, and both callbacks go into reply. reply wraps
 * retcode, retdesc and data in a FinanceRep and sends it through the page's JsCallback.
 */
package com.netease.epay.sdk.h5c.http;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.h5c.msg.H5cRequestMsg;
import com.netease.epay.sdk.h5c.view.H5cWebView;
import com.netease.epay.sdk.NetCallback;

import org.json.JSONObject;

/**
 * A page's request ("h5cAjax") sent through the SDK's own client, so it carries the session and
 * signature; the answer (or the failure's code and text) goes back to the page's callback.
 */
public class HttpUtil {
    public static void request(H5cWebView webView, H5cRequestMsg requestMsg, final JsCallback callback) {
        // The activity is null when the web view's context is not a FragmentActivity; the request
        // is still started with it.
        FragmentActivity activity = webView.getContext() instanceof FragmentActivity ? (FragmentActivity) webView.getContext() : null;
        // A missing data object is sent as an empty JSON body rather than as null.
        JSONObject params = requestMsg.data == null ? new JSONObject() : requestMsg.data;
        HttpClient.startRequest(requestMsg.url, params, false, activity, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // Success is reported with the fixed code "000000", no description and the raw
                // result as data.
                reply(callback, "000000", null, result);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // Returning true claims the failure, so the page gets the server's retcode and
                // retdesc with null data.
                reply(callback, response.retcode, response.retdesc, null);
                return true;
            }
        }, HttpClient.LOADING_NO);
    }

    private static void reply(JsCallback callback, String code, String desc, Object result) {
        // Without a callback the outcome is dropped; the request has already run either way.
        if (callback == null) {
            return;
        }
        FinanceRep rep = FinanceRep.createRep(0, null, "h5cAjax");
        rep.result = new JSONObject();
        LogicUtil.jsonPut(rep.result, "retcode", code);
        LogicUtil.jsonPut(rep.result, "retdesc", desc);
        LogicUtil.jsonPut(rep.result, "data", result);
        callback.confirm(rep);
    }
}
