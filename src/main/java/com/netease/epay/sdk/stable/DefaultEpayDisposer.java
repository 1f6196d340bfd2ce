/*
 * Reports each problem passed to dispose as an error event: it logs the name, builds an
 * ExpandWatch event tagged with errorType "unknown" and hands it to PacManHelper.eat.
 * foundCareList does nothing.
 */
package com.netease.epay.sdk.stable;

import app.checker.CheckListener;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.ExpandWatch;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.List;

public class DefaultEpayDisposer implements CheckListener {
    private final static int COUNT_MAX = 3;
    protected String TAG = "epaySdkErrorrelease";
    private int count = 0;

    @Override
    public void dispose(String name, Object thread) {
        // The counter belongs to this instance, so only its first three dispose calls upload; any
        // later ones are dropped silently.
        if (count < COUNT_MAX) {//最多上传3个堆栈
            uploadSentry("unknown", name);
            count++;
        }

    }

    @Override
    public void foundCareList(List<String> list) {
    }

    protected void uploadSentry(String code, String content) {
        LogUtil.d(TAG, content);
        ExpandWatch.ExpandBuilder expandBuilder = new ExpandWatch.ExpandBuilder();
        expandBuilder.action(TAG).errorDes(content);
        expandBuilder.expand("errorType", code);
        PacManHelper.eat(expandBuilder.build());
    }

}
