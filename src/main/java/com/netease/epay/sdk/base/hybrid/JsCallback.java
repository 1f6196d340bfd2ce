package com.netease.epay.sdk.base.hybrid;

import com.netease.epay.sdk.base.hybrid.common.FinanceRep;

/**
 * The reply channel of one bridge call. A callback answers once and then expires, unless it is
 * made permanent (for commands that report several times).
 */
public abstract class JsCallback {
    private boolean permanent;
    private boolean expired;

    public void confirm(FinanceRep financeRep) {
        if (expired) {
            return;
        }
        if (!permanent) {
            expired = true;
        }
        deliver(financeRep);
    }

    protected abstract void deliver(FinanceRep financeRep);

    public abstract JsCallback newInstance(String jsCallbackId);

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public boolean isExpired() {
        return expired;
    }
}
