package com.netease.epay.sdk.pay;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.PayingResponse;
import com.netease.epay.sdk.base_pay.ui.PayResultFragment;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * The result of a pay request ("pay.htm"): success keeps the response and shows the pay result
 * page, which ends the flow; an unhandled failure is shown and ends the flow with its code.
 */
public class PayCallback<T> extends NetCallback<T> {

    /**
     * Runs first on success when the pay also signed a new card.
     */
    protected void afterCardSignSucess() {
    }

    /**
     * Runs before a failed pay offers a second pay method.
     */
    protected void beforeSecondPay() {
    }

    /**
     * Whether a failed pay may offer another pay method (false where the pay was with a card just
     * added).
     */
    protected boolean changePayMethodEnabled() {
        return true;
    }

    /**
     * Runs after the default failure message was shown.
     */
    protected void other_toast_issue(NewBaseResponse response, FragmentActivity activity) {
    }

    @Override
    public void success(FragmentActivity activity, T result) {
        afterCardSignSucess();
        if (result instanceof PayingResponse) {
            PayData.payingResp = (PayingResponse) result;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogicUtil.showFragmentInActivity(PayResultFragment.getInstance(true, "pay"), activity);
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        super.onUnhandledFail(activity, response);
        other_toast_issue(response, activity);
        PayController controller = ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(response, activity));
        }
    }
}
