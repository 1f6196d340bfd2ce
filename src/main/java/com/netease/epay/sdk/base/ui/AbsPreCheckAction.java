/*
 * Base for a check run against an activity and a controller before a flow goes on. Subclasses
 * implement execute and may end the flow through exit, which forwards the response code and
 * description to the controller as a BaseEvent.
 */
package com.netease.epay.sdk.base.ui;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;

public abstract class AbsPreCheckAction {

    protected SdkActivity act;
    protected BaseController controller;

    @Keep
    protected AbsPreCheckAction(SdkActivity act, BaseController controller) {
        this.act = act;
        this.controller = controller;
    }

    public abstract void execute();

    @Keep
    protected void onResume() {

    }


    /**
     * Clears both references; after this, exit does nothing.
     */
    public void destroy() {
        act = null;
        controller = null;
    }

    protected void exit(NewBaseResponse response) {
        // The null check makes exit a no-op after destroy, but response must be non-null.
        if (act != null && controller != null)
            controller.deal(new BaseEvent(response.retcode, response.retdesc, act));
    }
}
