package com.netease.epay.sdk.h5c.hybrid;

import android.content.Context;
import android.webkit.WebView;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.BaseMsg;
import com.netease.epay.sdk.base.hybrid.common.FinanceHandler;
import com.netease.epay.sdk.base.speed.SpeedManager;

import org.json.JSONObject;

/**
 * Tells the page how long the SDK took to open it (SpeedManager's timings of this flow).
 */
public class GetPerformanceInfoHandler extends FinanceHandler<BaseMsg> {
    @Override
    protected BaseMsg buildMsgFromJson(JSONObject requestData) {
        return new BaseMsg(requestData);
    }

    @Override
    protected void handleRequest(WebView view, Context context, BaseMsg msg, JsCallback jsCallback) {
        jsCallback.confirm(createRep(0, SpeedManager.getInstance().getH5cPerformanceInfo()));
    }
}
