package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.risk.RiskController;

/**
 * Hosts the risk check's pages: once created it hands itself to the risk controller, which shows
 * the page the check asks for. Without a risk controller there is nothing to show.
 */
public class RiskActivity extends FragmentDialogActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        RiskController controller = ControllerRouter.getController("risk");
        if (controller == null) {
            finish();
            return;
        }
        controller.onActivityCreated(this);
    }

    @Override
    public void onBackPressed() {
        RiskController controller = ControllerRouter.getController("risk");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
        } else {
            super.onBackPressed();
        }
    }
}
