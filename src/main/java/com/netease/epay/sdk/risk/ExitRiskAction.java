/*
 * Lets the host end a risk flow by hand: on exit it looks up the controller registered as "risk"
 * and, if one exists, passes it an event with code FC0000 marking a user exit.
 */
package com.netease.epay.sdk.risk;

import androidx.annotation.Keep;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.IExitController;
import com.netease.epay.sdk.controller.ControllerRouter;

@Keep
public class ExitRiskAction implements IExitController{
    @Override
    @Keep
    public void exit(String reason) {
        RiskController riskController =  (RiskController)ControllerRouter.getController("risk");
        if(riskController != null){
            final BaseEvent baseEvent = new BaseEvent("FC0000","用户手动退出该业务");
            riskController.deal(baseEvent);
        }
    }
}
