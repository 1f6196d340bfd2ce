/*
 * Handles the server error code "016011" for quick pay cards. deal leaves the error to the caller
 * on card pay screens and for any other code. For installment orders it ends the flow through the
 * pay controller, and otherwise it shows a two-button dialog. The left button reopens pay method
 * selection. The right button routes to the "card" controller to re-sign the current card and
 * restarts paying on success. Both buttons log a tracking event.
 */
package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;

import org.json.JSONObject;

/*
处理 016011：快捷卡需要重新签约
 */
public class ReSignQuickPayDealer {

    /**
     * Both stay null when the response is null, so deal then returns false.
     */
    String errorCode;
    String errorDesc;

    /**
     * Set only when deal shows the dialog.
     */
    TwoButtonMessageFragment.ITwoBtnFragCallback twoBtnFragCallback;

    public ReSignQuickPayDealer(NewBaseResponse response) {
        if (response != null) {
            errorCode = response.retcode;
            errorDesc = response.retdesc;
        }
    }

    /*false代表忽略了该错误码，pass给业务方进行处理
      true表示已经处理结束*/
    public boolean deal(FragmentActivity activity) {
        if (activity == null) {
            return false;
        }

        if ("016011".equals(errorCode)) {

            // 卡验页面，忽略
            if (activity instanceof CardPayActivity) {
                return false;
            }

            PayController controller = (PayController) ControllerRouter.getController("pay");
            // 分期场景下，直接交给 controller 结束
            if (controller != null && "installment".equals(BaseData.payType)) {
                // In installment mode the description is shown as a toast and the controller
                // receives the error event; no dialog is shown.
                ToastUtil.show(activity, errorDesc);
                controller.deal(new BaseEvent(errorCode, errorDesc, activity));
                return true;
            }

            // Reached when the controller is not registered or the pay type is not installment.
            twoBtnFragCallback = new TwoBtnFragCallback(activity);
            LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(twoBtnFragCallback), activity);
            return true;
        } else {
            return false;
        }
    }

    class TwoBtnFragCallback implements TwoButtonMessageFragment.ITwoBtnFragCallback {

        FragmentActivity activity;

        public TwoBtnFragCallback(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public String getLeft() {
            return activity.getResources().getString(R.string.epaysdk_change_paymethod);
        }

        @Override
        public String getMsg() {
            return errorDesc;
        }

        @Override
        public String getRight() {
            return activity.getResources().getString(R.string.epaysdk_go_re_add_card);
        }

        @Override
        public void leftClick() {
            // Only a PayingActivity reopens the chooser; for other activities the click just
            // records the tracking event.
            if (activity instanceof PayingActivity) {
                PayChooserFragment.showPayChooserFragment(activity);
            }

            IPayChooser nowPayChooser = PayData.nowPayChooser;
            // When the current chooser is not a Card, the tracked bankid and quickpayid are empty
            // strings.
            Card card = nowPayChooser instanceof Card ? (Card) nowPayChooser : null;
            HashMap<String, String> property = new HashMap<>();
            property.put("bankid", card != null ? card.bankId : "");
            property.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
            property.put("resultdesc", errorDesc);
            DATrackUtil.trackEvent("transferPaytypeClick", "pay", "payInfo", property);
        }

        @Override
        public void rightClick() {
            IPayChooser nowPayChooser = PayData.nowPayChooser;
            Card card = nowPayChooser instanceof Card ? (Card) nowPayChooser : null;
            // getReSignCardJson receives null when the current chooser is not a Card.
            ControllerRouter.route("card", activity, ControllerJsonBuilder.getReSignCardJson(card), new ControllerCallback() {

                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        String quickpayId = null;
                        // If the result carries no JSONObject, the controller's quickPayId becomes
                        // null; a JSONObject without the key gives "".
                        if (result.obj instanceof JSONObject) {
                            quickpayId = ((JSONObject) result.obj).optString("quickPayId");
                        }
                        // 补绑卡成功，更新 controller 的 quickPayId
                        PayController controller = (PayController) ControllerRouter.getController("pay");
                        if (controller != null) {
                            controller.quickPayId = quickpayId;
                        }
                        // 绑成功后，重新发起支付
                        activity.finish();
                        PayingActivity.startActivity(activity);
                    } else {
                        quit();
                    }
                }

                // A failed re-sign ends the payment with the original code and description:
                // through the pay controller when it is registered, otherwise directly through
                // ExitUtil.
                private void quit() {
                    PayController controller = (PayController) ControllerRouter.getController("pay");
                    if (controller != null) {
                        controller.deal(new BaseEvent(errorCode, errorDesc, activity));
                    } else {
                        ExitUtil.failCallback(errorCode, errorDesc);
                    }
                }
            });

            // Tracked as soon as routing starts, before the card flow returns.
            HashMap<String, String> property = new HashMap<>();
            property.put("bankid", card != null ? card.bankId : "");
            property.put("quickpayid", card != null ? card.getBankQuickPayId() : "");
            property.put("resultdesc", errorDesc);
            DATrackUtil.trackEvent("addCardClick", "pay", "payInfo", property);
        }
    }
}
