/*
 * Runs the SMS check for a deposit. As soon as the screen opens, init asks the fragment to send a
 * code. sendSms posts the selected card's quick-pay id and BaseData.orderAmount to
 * send_charge_authcode.htm. smsListener then keeps chargeId and oriMerchSeq from a successful
 * reply. pay puts those ids, the typed code and the same amount into a JSON object and gives it to
 * the fragment's onPay. DepositWithdrawController.lastCheckIndex and BaseData.orderAmount must be
 * set before either request; the deposit screen sets both before this step.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.IPaySms;
import com.netease.epay.sdk.depositwithdraw.ui.PaySmsFragment;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.wallet.R;

import org.json.JSONObject;

public class DepositPaySmsPresenter implements PaySmsFragment.IPaySmsPresenter {
    /**
     * The view this presenter drives; it also supplies the activity, string resources and the
     * send-button state.
     */
    private IPaySms frag;
    /**
     * Written only by smsListener.success and read only by pay.
     */
    private String chargeId;
    private String oriMerchSeq;

    public DepositPaySmsPresenter(IPaySms frag) {
        this.frag = frag;
    }

    /**
     * The first code is requested as soon as the screen opens, so the user need not press send.
     */
    @Override
    public void init() {
        frag.clickSendSmsButton();
        frag.setIsBankSend(true);
    }

    /**
     * chargeId and oriMerchSeq come from the last successful send; before any send they are null.
     */
    @Override
    public void pay(String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("challengeType", "sms");
            jsonObject.put("payMethod", "quickpay");
            jsonObject.put("chargeId", chargeId);
            jsonObject.put("oriMerchSeq", oriMerchSeq);
            jsonObject.put("authcode", code);
            jsonObject.put("hasShortPwd", BaseData.hasShortPwd);
            jsonObject.put("bizType", "charge");
            // The amount comes from the same global field that sendSms used, so both requests
            // carry the same value unless it changes between them.
            jsonObject.put("chargeAmount", BaseData.orderAmount);
            frag.onPay(jsonObject);
        } catch (Exception e) {
            // If any put fails, the error is only reported and onPay is never called, so no pay
            // request goes out.
            ExceptionUtil.handleException(e, "EP0005_P");
        }
    }

    @Override
    public void sendSms() {
        // The amount sent with the code request must equal the later chargeAmount, both read from
        // BaseData.orderAmount.
        JSONObject jsonParams = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(jsonParams, "cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.lastCheckIndex));
        LogicUtil.jsonPut(jsonParams, "chargeAmount", BaseData.orderAmount);
        // The reply goes to smsListener, which either stores the ids or handles the failure.
        HttpClient.startRequest("send_charge_authcode.htm", jsonParams, false, frag.getActivity(), smsListener);
    }

    private NetCallback<SmsCode> smsListener = new NetCallback<SmsCode>() {
        @Override
        public boolean parseFailureBySelf(final NewBaseResponse resp) {
            // Retcode 016011 is the only code that gets the add-card dialog and a true return.
            // Every other failure resets the send view and returns false.
            if ("016011".equals(resp.retcode)) {
                DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", resp.retcode, resp.retdesc);
                // Each choice in the dialog is tracked so the suggested action and its outcome can
                // be counted.
                TwoButtonMessageFragment twoButtonMessageFragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                    @Override
                    public void leftClick() {
                        DATrackUtil.trackSuggestActionOccur("close", resp.retcode, resp.retdesc);
                    }

                    @Override
                    public void rightClick() {
                        DATrackUtil.trackSuggestActionOccur("addCard", resp.retcode, resp.retdesc);
                        JSONObject jsonObject = ControllerJsonBuilder.getCardJson(false, 3, null);
                        // Whatever the card flow returns, the original error is passed to the "dw"
                        // controller if it still exists.
                        ControllerRouter.route("card", frag.getActivity(), jsonObject, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                // The lookup by key "dw" may return null once that controller is
                                // gone, so the event is then dropped.
                                DepositWithdrawController controller = (DepositWithdrawController) ControllerRouter.getController("dw");
                                if (controller != null) {
                                    controller.deal(new BaseEvent(resp.retcode, resp.retdesc));
                                }
                            }
                        });
                    }

                    @Override
                    public String getMsg() {
                        // The dialog shows the server's own error text, so wording comes from the
                        // response rather than local strings.
                        return resp.retdesc;
                    }

                    @Override
                    public String getRight() {
                        return frag.getString(R.string.epaysdk_add_bankcard);
                    }
                });
                // The dialog is attached to the fragment's host activity and tagged with its class
                // name.
                twoButtonMessageFragment.show(frag.getActivity().getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
                return true;
            } else {
                // The send view is reset with a prompt to request a code again.
                frag.initSendSmsView(false, "请先获取验证码");
                return false;
            }
        }


        @Override
        public void success(FragmentActivity activity, SmsCode smsCode) {
            // These identifiers tie the later pay request to this SMS send; a new send replaces
            // them.
            chargeId = smsCode.chargeId;
            oriMerchSeq = smsCode.oriMerchSeq;
            // The confirmation shows the mobile number of the card chosen at the current
            // lastCheckIndex.
            frag.initSendSmsView(true, "已发送至：" + Card.getSelectedCardMobile(DepositWithdrawController.lastCheckIndex));
        }
    };
}
