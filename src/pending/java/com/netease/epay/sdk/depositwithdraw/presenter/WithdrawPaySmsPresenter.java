/*
 * Handles SMS verification for a withdrawal. init triggers the fragment's send button, sendSms
 * posts send_withdraw_auth_code.htm, and smsListener updates the fragment's send state. pay wraps
 * the typed code, the amount and the selected card into the payload handed to onPay. The amount
 * and card come from BaseData.orderAmount and DepositWithdrawController.lastCheckIndex, which the
 * amount screen sets earlier.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SmsCode;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.model.DWData;
import com.netease.epay.sdk.depositwithdraw.ui.IPaySms;
import com.netease.epay.sdk.depositwithdraw.ui.PaySmsFragment;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class WithdrawPaySmsPresenter implements PaySmsFragment.IPaySmsPresenter {

    private IPaySms frag;

    public WithdrawPaySmsPresenter(IPaySms frag) {
        this.frag = frag;
    }

    /**
     * One callback shared by every send. It only updates the fragment's hint, so a failed send
     * leaves the user prompted to fetch a code again.
     */
    private NetCallback<SmsCode> smsListener = new NetCallback<SmsCode>() {

        @Override
        public boolean parseFailureBySelf(NewBaseResponse response) {
            // 提现验证码发送失败
            frag.initSendSmsView(false, "请先获取验证码");
            return false;
        }

        @Override
        public void success(FragmentActivity fragmentActivity, SmsCode response) {
            // 提现验证码发送成功
            frag.initSendSmsView(true, "已发送至：" + BaseData.accountMobile);
        }
    };

    @Override
    public void pay(String authcode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.lastCheckIndex));
            jsonObject.put("withDrawAmount", BaseData.orderAmount);
            jsonObject.put("challengeType", "sms");
            jsonObject.put("authcode", authcode);
            // Unlike the password presenters, hasShortPwd is read from BaseData rather than fixed.
            jsonObject.put("hasShortPwd", BaseData.hasShortPwd);
            jsonObject.put("bizType", "withdraw");
            Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
            if (card != null) {
                jsonObject.put("completeCardNo", card.cardNumber);
            }
            frag.onPay(jsonObject);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0001_P");
        }
    }

    @Override
    public void init() {
        // Sends a code as soon as the screen initialises, through the fragment's own button
        // handling, and only then marks the code as not bank-sent.
        frag.clickSendSmsButton();
        frag.setIsBankSend(false);
    }

    @Override
    public void sendSms() {
        JSONObject jsonObject = new JsonBuilder().
                addBizType().
                build();
        Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
        if (card != null) {
            // cardId is left out when no card is selected, rather than sent empty as on the amount
            // screen.
            LogicUtil.jsonPut(jsonObject, "cardId", card.getBankQuickPayId());
        }
        LogicUtil.jsonPut(jsonObject, "withDrawAmount", BaseData.orderAmount);
        // withdrawOrderId is added only when DWData holds a non-empty one.
        if (!TextUtils.isEmpty(DWData.withdrawOrderId)) {
            LogicUtil.jsonPut(jsonObject, "withdrawOrderId", DWData.withdrawOrderId);
        }

        // The result is handled by smsListener, which sets the fragment's sent or not-sent state.
        HttpClient.startRequest("send_withdraw_auth_code.htm", jsonObject, false, frag.getActivity(), smsListener);
    }
}
