/*
 * Turns the entered payment password into the withdraw confirmation payload and hands it to the
 * fragment through onPay.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.IPayLong;
import com.netease.epay.sdk.depositwithdraw.ui.PayPwdFragment;

import org.json.JSONObject;

public class WithdrawPayPwdPresenter implements PayPwdFragment.IPayPwdPresenter {

    /**
     * May be null; pay then builds the payload but hands it to nobody.
     */
    private IPayLong frag;

    public WithdrawPayPwdPresenter(IPayLong frag) {
        this.frag = frag;
    }

    @Override
    public void pay(String pwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Card id and full card number come from the card at lastCheckIndex, and the amount is
            // the one stored by the amount screen.
            jsonObject.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.lastCheckIndex));
            jsonObject.put("withDrawAmount", BaseData.orderAmount);
            jsonObject.put("challengeType", "paypwd");
            // The password is put in as typed, and hasShortPwd is fixed to false for this
            // full-password path.
            jsonObject.put("payPwd", pwd);
            jsonObject.put("hasShortPwd", false);
            jsonObject.put("bizType", "withdraw");
            Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
            // completeCardNo is added only when the index resolves to a card.
            if (card != null) {
                jsonObject.put("completeCardNo", card.cardNumber);
            }
            if (frag != null) {
                frag.onPay(jsonObject);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0008_P");
        }
    }
}
