/*
 * Reports a host command's reply to the host as an EpayEvent keyed by the command name.
 */
package com.netease.epay.sdk.base.hybrid.outer;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

/**
 * Hands a host command's reply to the host's common callback as an EpayEvent.
 */
class OuterCallbackImpl extends JsCallback {
    private final OuterHybrid.OuterCommonCallBack commonCallBack;

    OuterCallbackImpl(OuterHybrid.OuterCommonCallBack commonCallBack) {
        this.commonCallBack = commonCallBack;
    }

    @Override
    protected void deliver(FinanceRep rep) {
        // Confirm has already expired the callback, so a dropped reply still uses up a one-shot
        // callback.
        if (commonCallBack == null || rep == null) {
            return;
        }
        EpayEvent event = new EpayEvent();
        // Only retCode "0" is success.
        event.isSucc = "0".equals(rep.retCode);
        event.code = rep.retCode;
        event.desp = rep.retDesc;
        event.obj = rep.result;
        commonCallBack.onResult(rep.handlerMethod, event);
    }

    @Override
    public JsCallback newInstance(String jsCallbackId) {
        // There is no page here, so the id is ignored.
        return new OuterCallbackImpl(commonCallBack);
    }
}
