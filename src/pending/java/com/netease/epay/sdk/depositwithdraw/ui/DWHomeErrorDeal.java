/*
 * Shows a two-button dialog for two specific deposit/withdraw home response codes and reports the
 * user's choice back to the "dw" controller. `deal` returns false for any other code so the caller
 * can handle it another way. Cancel ends the flow at once with the original code and description.
 * "Add bank card" swaps the global `CoreData.biz` while the "card" controller runs, then restores
 * it and reports the same code. Each branch and the dialog trigger are tracked through
 * `DATrackUtil`.
 */
package com.netease.epay.sdk.depositwithdraw.ui;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.wallet.R;

/**
 * Handles the deposit/withdraw home error codes 080003 and 040090 by offering to add a bank card.
 */
public class DWHomeErrorDeal {

    /**
     * Holds no state, so a fresh instance per call behaves the same as a shared one.
     */
    public static DWHomeErrorDeal newInstance() {
        return new DWHomeErrorDeal();
    }

    /**
     * @return true if the error was handled
     */
    protected boolean deal(final FragmentActivity actv, final NewBaseResponse response) {

        // Only these two exact retcodes are intercepted; a null retcode also fails both checks and
        // returns false.
        if (!"080003".equals(response.retcode)
            && !"040090".equals(response.retcode)
        ) {
            return false;
        }
        // Records that the suggested action was offered, so the later "close" or "addCard" events
        // can be matched against it.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", response.retcode, response.retdesc);
        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getMsg() {
                return response.retdesc;
            }

            @Override
            public String getLeft() {
                return actv.getString(R.string.epaysdk_cancel);
            }

            @Override
            public String getRight() {
                return actv.getString(R.string.epaysdk_add_bankcard);
            }

            // Cancel does not retry; it forwards the original error, with the activity, to the dw
            // controller so the flow ends with that error.
            @Override
            public void leftClick() {
                DATrackUtil.trackSuggestActionOccur("close", response.retcode, response.retdesc);
                DepositWithdrawController controller =
                    (DepositWithdrawController) ControllerRouter.getController("dw");
                // If no "dw" controller is registered, nothing is reported and the dialog simply
                // closes.
                if (controller != null) {
                    controller.deal(new BaseEvent(response.retcode, response.retdesc, actv));
                }
            }

            @Override
            public void rightClick() {
                DATrackUtil.trackSuggestActionOccur("addCard", response.retcode, response.retdesc);
                // The current biz is kept in a local because `CoreData.biz` is global and must be
                // switched for the card flow, then put back afterwards.
                EpayBiz epayBiz = CoreData.biz;
                CoreData.biz = BizType.BIZ_UPGRADE_IDENTITY;
                // The card flow runs with `BIZ_UPGRADE_IDENTITY` as the active biz until its
                // callback fires.
                ControllerRouter.route("card", actv, ControllerJsonBuilder.getCardJson(false,
                    4, null), new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // Restores the saved biz before reporting, so the dw controller sees its
                        // own biz again whatever the card result was.
                        CoreData.biz = epayBiz;
                        DepositWithdrawController controller =
                            (DepositWithdrawController) ControllerRouter.getController("dw");
                        if (controller != null) {
                            // The card result is not inspected; the original error is reported
                            // without an activity reference.
                            controller.deal(new BaseEvent(response.retcode, response.retdesc));
                        }
                    }
                });
            }
        };
        // The dialog is keyed by the fragment class name; returning true tells the caller the
        // response is taken care of.
        TwoButtonMessageFragment.getInstance(callback).show(actv.getSupportFragmentManager(),
            TwoButtonMessageFragment.class.getSimpleName());
        return true;
    }
}
