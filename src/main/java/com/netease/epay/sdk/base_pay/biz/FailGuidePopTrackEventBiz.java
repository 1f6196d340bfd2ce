/*
 * Reports that a failure-guide bubble was shown, under the event FAIL_GUIDE_POP. Every execute
 * overload ends in the one taking a Map. That overload builds guideInfo through the overridable
 * buildGuideInfo and stores it as a string under guideInfoNew. It then adds free-pay fields
 * according to two instance flags and attaches the current chooser's cardFreePayInfo. The flags
 * are set only by the seven-argument execute and persist, so the five-argument call reuses
 * whatever an earlier call left.
 */
package com.netease.epay.sdk.base_pay.biz;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 失败引导气泡弹出时产生的统计数据
 */
public class FailGuidePopTrackEventBiz extends TrackEventBiz {

    /**
     * When true, execute reports the guided method as single-card password-free pay.
     */
    protected boolean isSupportSinglePasswdFree;
    /**
     * When true, execute adds freePayMethod, payMethod and the deduction type to the body for the
     * current chooser.
     */
    protected boolean isOriginalPaySupportPasswdFree;

    protected JSONObject buildGuideInfo(String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, String guideFreePayMethod) {
        JSONObject guideInfo = new JSONObject();
        LogicUtil.jsonPut(guideInfo, "guidePopDetail", guidePopDetail);
        LogicUtil.jsonPut(guideInfo, "guideMethod", guideMethod);
        LogicUtil.jsonPut(guideInfo, "guideQuickPayId", guideQuickPayId);
        LogicUtil.jsonPut(guideInfo, "guideBankId", guideBankId);
        LogicUtil.jsonPut(guideInfo, "guideFreePayMethod", guideFreePayMethod);
        return guideInfo;
    }

    public void execute(FragmentActivity act, String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, boolean isSupportSinglePasswdFree, boolean isOriginalPaySupportPasswdFree) {
        this.isSupportSinglePasswdFree = isSupportSinglePasswdFree;
        this.isOriginalPaySupportPasswdFree = isOriginalPaySupportPasswdFree;
        execute(act, guidePopDetail, guideMethod, guideQuickPayId, guideBankId, getCardFreePayInfo());
    }

    /**
     * Returns null unless the current chooser is a BalanceInfo, WalletBalanceInfo or Card; the
     * chosen field may itself be null.
     */
    protected Map getCardFreePayInfo() {
        Map cardFreePayInfo = null;
        IPayChooser nowPayChooser = PayData.nowPayChooser;
        if (nowPayChooser instanceof BalanceInfo) {
            cardFreePayInfo = ((BalanceInfo) nowPayChooser).cardFreePayInfo;
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            cardFreePayInfo = ((HomeData.WalletBalanceInfo) nowPayChooser).cardFreePayInfo;
        } else if (nowPayChooser instanceof Card) {
            cardFreePayInfo = ((Card) nowPayChooser).cardFreePayInfo;
        }
        return cardFreePayInfo;
    }

    @Override
    protected JSONObject prepareParams() {
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "event", "FAIL_GUIDE_POP");
        return jsonObject;
    }

    @Override
    public void execute(FragmentActivity act, String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId) {
        execute(act, guidePopDetail, guideMethod, guideQuickPayId, guideBankId, getCardFreePayInfo());
    }

    public void execute(FragmentActivity act, String guidePopDetail, String guideMethod, String guideQuickPayId, String guideBankId, Map cardFreePayInfo) {
        JSONObject bodyJson = new JSONObject();
        String guideMethodTemp = guideMethod;
        String guideFreePayMethod = null;
        // With single-card support, the guide method is reported as "freePay" and the passed
        // method moves to guideFreePayMethod. For example, guideMethod "balance" gives guideMethod
        // "freePay" and guideFreePayMethod "balance".
        if (isSupportSinglePasswdFree) {
            guideMethodTemp = "freePay";
            guideFreePayMethod = guideMethod;
        }
        JSONObject guideInfo = buildGuideInfo(guidePopDetail, guideMethodTemp, guideQuickPayId, guideBankId, guideFreePayMethod);
        if (isSupportSinglePasswdFree) { // 支持单卡免密
            LogicUtil.jsonPut(guideInfo, "guideFreePayDeductionType", "oneCardFreePay");
        }
        // Checked after the single-card tag, so a guideMethod of "freePay" ends as moreCardFreePay
        // even when single-card support is on.
        if (TextUtils.equals("freePay", guideMethod)) {
            LogicUtil.jsonPut(guideInfo, "guideFreePayDeductionType", "moreCardFreePay");
        }
        // guideInfo is sent as a JSON string, not as a nested object.
        LogicUtil.jsonPut(bodyJson, "guideInfoNew", guideInfo.toString());
        if (isOriginalPaySupportPasswdFree) { // 当前支付方式可走出免密扣款
            // Stays null when the chooser is none of the three listed types.
            String freePayMethod = null;
            IPayChooser nowPayChooser = PayData.nowPayChooser;
            if (nowPayChooser instanceof BalanceInfo) {
                freePayMethod = "balance";
            } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
                freePayMethod = "epayWallet";
            } else if (nowPayChooser instanceof Card) {
                freePayMethod = "bindQuick";
            }
            LogicUtil.jsonPut(bodyJson, "freePayMethod", freePayMethod); // 本次免密支付的支付方式
            LogicUtil.jsonPut(bodyJson, "payMethod", "freePay");  // 本次的支付方式
            LogicUtil.jsonPut(bodyJson, "freePayDeductionType", "oneCardFreePay"); // 扣款方式
        }
        // The map is serialized with Gson and read back through SdkGson.parse before it is put; a
        // null or empty map adds nothing.
        if (cardFreePayInfo != null && !cardFreePayInfo.isEmpty()) {
            LogicUtil.jsonPut(bodyJson, "cardFreePayInfo", SdkGson.parse(SdkGson.getGson().toJson(cardFreePayInfo)));
        }
        startRequest(act, bodyJson);
    }
}
