/*
 * Handles a completed short-password entry for a deposit. The password is encoded with DigestUtil
 * against the top bus. For a bank-send card it is first checked through validate_pwd.htm, and
 * success moves on to the SMS fragment. For any other card it goes straight into a quickpay charge
 * body handed to the fragment's onPay.
 */
package com.netease.epay.sdk.depositwithdraw.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.depositwithdraw.DepositWithdrawController;
import com.netease.epay.sdk.depositwithdraw.ui.DWTransparentActivity;
import com.netease.epay.sdk.depositwithdraw.ui.IPayShort;
import com.netease.epay.sdk.depositwithdraw.ui.PayShortyFragment;
import com.netease.epay.sdk.depositwithdraw.ui.PaySmsFragment;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class DepositPayShortyPresenter implements PayShortyFragment.IPayShortyPresenter {
    private IPayShort frag;

    public DepositPayShortyPresenter(IPayShort frag) {
        this.frag = frag;
    }

    @Override
    public void maxLength(final String psw) {
        // Both branches read the card at lastCheckIndex, so a card must be chosen before the
        // password is complete.
        if (Card.getSelectedCard(DepositWithdrawController.lastCheckIndex).isBankSend()) {
            HttpClient.startRequest("validate_pwd.htm", new IParamsCallback() {
                @Override
                public JSONObject getJsonObject() {
                    final JSONObject jsonObject = new JsonBuilder().addBizType().build();
                    LogicUtil.jsonPut(jsonObject, "password", DigestUtil.encode(psw, ControllerRouter.getTopBus()));
                    return jsonObject;
                }
            }, false, frag.getActivity(), validateShortyListener);
        } else {
            pay(DigestUtil.encode(psw, ControllerRouter.getTopBus()));
        }
    }

    private void pay(String psw) {
        // The body describes a quickpay charge paid with the encoded short password. chargeAmount
        // is the value that DepositActvPresenter.next stored in BaseData.orderAmount.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("payMethod", "quickpay");
            jsonObject.put("challengeType", "paypwd");
            jsonObject.put("payPwd", psw);
            jsonObject.put("shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
            jsonObject.put("hasShortPwd", true);
            jsonObject.put("bizType", "charge");
            jsonObject.put("chargeAmount", BaseData.orderAmount);
            jsonObject.put("cardId", Card.getSelectedCardBankQuickPayId(DepositWithdrawController.lastCheckIndex));
            frag.onPay(jsonObject);
        } catch (Exception e) {
            // Any failure while building the body is only reported, and onPay is then not called.
            ExceptionUtil.handleException(e, "EP0004_P");
        }
    }

    /**
     * Result handler for the password check. Each outcome moves to another screen rather than
     * calling back into the fragment.
     */
    private NetCallback validateShortyListener = new NetCallback<Object>() {
        @Override
        public void onLaterDeal(FragmentActivity activity, NewBaseResponse resp) {
            // Deferred handling is passed to a transparent activity started with no extra data.
            DWTransparentActivity.startActivity(activity, null);
        }

        @Override
        public void onUIChanged(FragmentActivity activity, NewBaseResponse resp) {
            super.onUIChanged(activity, resp);
            // After the default UI handling, the verification fragment for the current
            // validateType is shown again.
            BaseDepositWithdrawActvPresenter.showCurrentPayFragment(activity);
        }

        @Override
        public void success(FragmentActivity activity, Object data) {
            // After the password is accepted, a bank-send card continues to SMS verification.
            LogicUtil.showFragmentInActivity(PaySmsFragment.getInstance(), activity);
        }
    };

}
