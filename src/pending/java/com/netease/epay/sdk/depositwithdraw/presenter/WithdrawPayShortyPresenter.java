/*
 * Builds the withdraw confirmation payload for the short-password path and passes it to the
 * fragment's onPay. It reads the amount and the selected card from the same shared state as the
 * other withdraw presenters.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.IPayShort;
import com.netease.epay.sdk.depositwithdraw.ui.PayShortyFragment;

import org.json.JSONObject;

public class WithdrawPayShortyPresenter implements PayShortyFragment.IPayShortyPresenter {

    private IPayShort frag;

    public WithdrawPayShortyPresenter(IPayShort frag) {
        this.frag = frag;
    }

    @Override
    public void maxLength(String pwd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payMethod", "quickpay");
            jsonObject.put("challengeType", "paypwd");
            // Unlike the full-password presenter, the password is encoded with DigestUtil using
            // the top bus, and the factor from that same bus is sent with it.
            jsonObject.put("payPwd", DigestUtil.encode(pwd, ControllerRouter.getTopBus()));
            jsonObject.put("shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
            // hasShortPwd true, together with payMethod quickpay, sets this payload apart from the
            // full-password one.
            jsonObject.put("hasShortPwd", true);
            jsonObject.put("bizType", "withdraw");
            jsonObject.put("withDrawAmount", BaseData.orderAmount);
            jsonObject.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.lastCheckIndex));
            Card card = Card.getSelectedCard(DepositWithdrawController.lastCheckIndex);
            if (card != null) {
                jsonObject.put("completeCardNo", card.cardNumber);
            }
            // Reached only if every put succeeds; any exception skips onPay and is reported under
            // EP0009_P.
            frag.onPay(jsonObject);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0009_P");
        }
    }
}
