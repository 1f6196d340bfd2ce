/*
 * Handles the reply to a deposit or withdraw request. success stores the amounts and copies
 * finishTimeDesc onto the selected card. It then ends the flow at once, or after the set-password
 * flow when no short password exists. succ_exit shows a toast and, 500 ms later, either opens the
 * withdraw success page or passes a "000000" event to the "dw" controller. onUnhandledFail ends
 * the flow at once for balance or bank-change errors when an order id was given, and otherwise
 * asks the user first.
 */
package com.netease.epay.sdk.depositwithdraw.model;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.presenter.BaseDepositWithdrawActvPresenter;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.DepositWithdrawActivity;
import com.netease.epay.sdk.depositwithdraw.ui.WithdrawSuccActivity;

import org.json.JSONObject;

public class PayCallback<T> extends NetCallback<DepositWithdraw> {

    /**
     * Filled in success before succ_exit reads them in the delayed task.
     */
    private String withdrawId = null;
    private String totalAmount;
    private String actualAmount;
    private String handFee;

    private void succ_exit(final FragmentActivity activity) {
        LogicUtil.showFragmentInActivity(null, activity);
        // Type 2 shows the deposit success text; any other type shows the withdraw application
        // text.
        String status = CoreData.biz.type() == 2 ? "充值成功" : "提现申请成功";
        ToastResult.makeToast(activity, true, status).show();
        // For any other activity only the toast is shown.
        if (activity instanceof SdkActivity) {
            UIDispatcher.runOnUiThread(activity, new Runnable() {
                @Override
                public void run() {
                    DepositWithdrawController dwController = (DepositWithdrawController)
                            ControllerRouter.getController("dw");
                    if (dwController != null) {
                        // The success page is used only for withdraw with the flag set; on that
                        // path the activity finishes and deal is not called here.
                        if (CoreData.biz.type() == 3 && dwController.isShowWithDrawSuccessPage()) {
                            activity.finish();
                            Bundle bundle = new Bundle();
                            bundle.putString("withdrawId", withdrawId);
                            bundle.putString("totalAmount", totalAmount);
                            bundle.putString("actualAmount", actualAmount);
                            bundle.putString("handFee", handFee);
                            JumpUtil.go2Activity(activity, WithdrawSuccActivity.class, bundle);
                        } else {
                            BaseEvent result = new BaseEvent("000000", null, activity);
                            // obj carries withdrawId only when the reply had one.
                            if (withdrawId != null) {
                                JSONObject jsonObject = new JSONObject();
                                LogicUtil.jsonPut(jsonObject, "withdrawId", withdrawId);
                                result.obj = jsonObject;
                            }
                            dwController.deal(result);
                        }
                    } else {
                        // Reached when no controller is registered under "dw".
                        ExitUtil.successCallback();
                    }
                }
            }, 500);
        }
    }

    /**
     * True when the code is in either the balance error list or the bank change list.
     */
    static boolean isBuffExitError(String retCode) {
        return ErrorConstant.balanceErrorList.contains(retCode) || ErrorConstant.changeBankList.contains(retCode);
    }

    /**
     * Empty by default; it runs after the default failure handling in onUnhandledFail.
     */
    protected void other_toast_issue(NewBaseResponse response, FragmentActivity activity) {
    }

    @Override
    public void onUnhandledFail(final FragmentActivity activity, final NewBaseResponse response) {
        // An order id set by the controller constructor selects the path that ends the flow
        // without a dialog.
        if (!TextUtils.isEmpty(DWData.withdrawOrderId)) {
            if (isBuffExitError(response.retcode)) {
                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                if (controller != null) {
                    controller.deal(new BaseEvent(response, activity));
                }
            } else {
                super.onUnhandledFail(activity, response);
                other_toast_issue(response, activity);
            }
        } else {
            // This is the same check as isBuffExitError.
            if (ErrorConstant.balanceErrorList.contains(response.retcode) || ErrorConstant.changeBankList.contains(response.retcode)) {
                LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public String getRight() {
                        return "更换支付方式";
                    }

                    @Override
                    public void rightClick() {
                        // The right button acts only when the activity is a
                        // DepositWithdrawActivity.
                        if (activity instanceof DepositWithdrawActivity) {
                            ((DepositWithdrawActivity) activity).initSheet();
                        }
                    }

                    @Override
                    public String getMsg() {
                        return response.retdesc;
                    }

                    @Override
                    public void leftClick() {
                        // The left button ends the flow with a failure event built from the
                        // response.
                        DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                        if (controller != null) {
                            controller.deal(new BaseEvent(response, activity));
                        }
                    }
                }), activity);
            } else {
                super.onUnhandledFail(activity, response);
                other_toast_issue(response, activity);
            }
        }
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
        BaseDepositWithdrawActvPresenter.showCurrentPayFragment(activity);
    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse response) {
        activity.finish();
        DWTransparentActivity.startActivity(activity, null);
    }

    @Override
    public void success(final FragmentActivity activity, DepositWithdraw data) {
        withdrawId = data.withdrawId;
        totalAmount = data.totalAmount;
        actualAmount = data.actualAmount;
        handFee = data.handFee;
        // After deal resets lastCheckIndex to -100, the lookup uses that value; the second call
        // sits in a try, and errors are reported with code EP0002.
        if (!TextUtils.isEmpty(data.finishTimeDesc) && Card.getSelectedCard(DepositWithdrawController.lastCheckIndex) != null) {
            try {
                Card.getSelectedCard(DepositWithdrawController.lastCheckIndex).finishTimeDesc = data.finishTimeDesc;
            } catch (Exception e) {
                ExceptionUtil.handleException(e,"EP0002");
            }
        }
        if (BaseData.hasShortPwd) {
            succ_exit(activity);
        } else {
            // succ_exit runs whatever result the set-password flow returns.
            ControllerRouter.route("setPwd", activity, ControllerJsonBuilder.getSetPwdJson(false, false),
                    new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult controllerResult) {
                            succ_exit(activity);
                        }
                    });
        }
    }

}
