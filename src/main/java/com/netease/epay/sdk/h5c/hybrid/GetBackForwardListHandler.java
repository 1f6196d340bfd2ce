/*
 * Answers a page's history query. It copies the WebView's back/forward list and returns its URLs,
 * oldest first, with the index of the current entry, in a success reply.
 */
package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tells the page the web view's history: the URLs in order and the index of the current one.
 */
public class GetBackForwardListHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject requestData) {
        return new BaseMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg msg, JsCallback jsCallback) {
        // copyBackForwardList returns a snapshot, so the loop reads a stable list even if
        // navigation goes on meanwhile.
        WebBackForwardList list = view.copyBackForwardList();
        JSONArray urls = new JSONArray();
        for (int i = 0; i < list.getSize(); i++) {
            urls.put(list.getItemAtIndex(i).getUrl());
        }
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, "list", urls);
        // currentIndex points into list; for example, with three entries and one step back it is
        // 1.
        LogicUtil.jsonPut(data, "currentIndex", list.getCurrentIndex());
        jsCallback.confirm(createRep(0, data));
    }
}
