/*
 * Tracks password-free payment clicks under the event name CLICK_FREE_PAY. executeSinglePasswdFree
 * switches the instance into single-card mode: acquirePayMethodInfo then reports "freePay" with
 * the current card's ids, and getJsonObject tags the body oneCardFreePay plus the freePayMethod.
 * Otherwise the parent's pay-method lookup runs and the body is tagged moreCardFreePay.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * 点击“免密支付”相关事件
 */
public class ClickFreePayTrackEventBiz extends TrackEventBiz {

    /**
     * Set by executeSinglePasswdFree and never cleared, so later calls on the same instance keep
     * reporting single-card mode.
     */
    private boolean isSinglePasswdFree = false;
    private String freePayMethod = null;

    @Override
    protected void acquirePayMethodInfo() {
        // In single-card mode, bankId and quickPayId are filled only for a Card; for other
        // choosers they are not touched here.
        if (isSinglePasswdFree) {
            payMethod = "freePay";
            IPayChooser nowPayChooser = PayData.nowPayChooser;
            if (nowPayChooser instanceof Card) {
                Card card = (Card) nowPayChooser;
                bankId = card.bankId;
                quickPayId = card.getBankQuickPayId();
            }
        } else {
            super.acquirePayMethodInfo();
        }
    }

    public void executeSinglePasswdFree(FragmentActivity act) {
        isSinglePasswdFree = true;
        IPayChooser nowPayChooser = PayData.nowPayChooser;
        // Card gives "bindQuick", BalanceInfo "balance" and WalletBalanceInfo "epayWallet". Any
        // other chooser keeps the previous value, which starts as null and is then omitted from
        // the body.
        if (nowPayChooser instanceof Card) {
            freePayMethod = "bindQuick";
        } else if (nowPayChooser instanceof BalanceInfo) {
            freePayMethod = "balance";
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            freePayMethod = "epayWallet";
        }

        execute(act, "freeVerify");
    }

    @Override
    protected JSONObject getJsonObject(FragmentActivity act, String eventResult, String resultCode, String resultDetail, String cardId, String bankId, boolean protocolChecked) {
        JSONObject jsonObject = super.getJsonObject(act, eventResult, resultCode, resultDetail, cardId, bankId, protocolChecked);
        // A null result from the parent is passed through untouched.
        if (jsonObject == null) return null;
        if (isSinglePasswdFree) {
            LogicUtil.jsonPut(jsonObject, "freePayDeductionType", "oneCardFreePay");
            if (!TextUtils.isEmpty(freePayMethod))
                LogicUtil.jsonPut(jsonObject, "freePayMethod", freePayMethod);
        } else {
            LogicUtil.jsonPut(jsonObject, "freePayDeductionType", "moreCardFreePay");
        }
        return jsonObject;
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "CLICK_FREE_PAY");
        return jsonObject;
    }
}
