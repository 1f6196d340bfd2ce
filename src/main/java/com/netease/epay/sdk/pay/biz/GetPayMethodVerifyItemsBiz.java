/*
 * Builds and sends the verify-items request for the pay method currently selected. prepareParams
 * picks one payMethod description in a fixed order: first from the combine-pay selections in
 * PayData, then from the concrete type of the chooser. It then adds password-free data held by the
 * "pay" controller, a face-promotion flag and the preAuth pay type. It reads shared state from
 * PayData, BaseData and the controller, so that state must be set before execute is called.
 * prepareParams is protected and can be overridden.
 */
package com.netease.epay.sdk.pay.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.INeedFacePromotion;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

public class GetPayMethodVerifyItemsBiz {
    public void execute(FragmentActivity activity, IPayChooser nowPayChooser, NetCallback callback) {
        HttpClient.startRequest("get_pay_method_verify_items.htm", prepareParams(nowPayChooser), false, activity, callback);
    }

    /**
     * The branches below are tested in order, so a combine-pay selection wins over the chooser's
     * own type. For example, a Card chooser during balance combine pay is sent as
     * balanceCombinePay, not quickpay.
     */
    protected JSONObject prepareParams(IPayChooser nowPayChooser) {
        JSONObject payMethodObj = new JsonBuilder().build();
        // 1.payMethod
        if (PayData.selectWalletBalanceCombinePay()) {
            PayData.jsonPutWalletBalanceCombinePayMethod(payMethodObj);
        } else if (PayData.selectBalanceCombinePay()) {
            LogicUtil.jsonPut(payMethodObj, "payMethod", "balanceCombinePay");
            LogicUtil.jsonPut(payMethodObj, "quickPayId", PayData.combineQuickPayId);
            // This cast needs PayData.nowPayChooser, not the nowPayChooser argument, to be a
            // BalanceInfo in this branch; otherwise it throws ClassCastException.
            LogicUtil.jsonPut(payMethodObj, "balanceAmount", ((BalanceInfo) PayData.nowPayChooser).amount);

        } else if (PayData.selectPartialCombinePay()) {
            PayData.jsonPutPartialCombinePayMethod(payMethodObj, nowPayChooser, BaseData.balanceDeductAmount);
        } else if (nowPayChooser instanceof Card) {
            LogicUtil.jsonPut(payMethodObj, "paymethod", "quickpay");
            LogicUtil.jsonPut(payMethodObj, "quickPayId", ((Card) nowPayChooser).getBankQuickPayId());
        } else if (nowPayChooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(payMethodObj, "paymethod", "balance");
        } else if (nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            LogicUtil.jsonPut(payMethodObj, "paymethod", "walletBalance");
        } else if (nowPayChooser instanceof HomeData.PasswdFreePayInfo) {
            LogicUtil.jsonPut(payMethodObj, "paymethod", "passwdFreePay");
        } else {
            // Any chooser not matched above, including null, is reported, and the request still
            // goes out with payMethod "none".
            ExceptionUtil.uploadSentry("EP1984", "当前支付方式无验证项");
            LogicUtil.jsonPut(payMethodObj, "payMethod", "none");
        }

        // With newQuickPayMergeVerify set, payType is first put as an empty string. For a preAuth
        // order the later put in step 3 replaces it, since a put on an existing key overwrites it.
        if (PayData.newQuickPayMergeVerify) {
            LogicUtil.jsonPut(payMethodObj, "payType", "");
        }

        // 2.补充交易信息
        PayController controller = (PayController) ControllerRouter.getController("pay");
        // Password-free fields are added only when the "pay" controller is registered.
        // defaultPaySequence and quotaCode also need PayData.openPasswordFreeInfo to be non-null.
        if (controller != null) {
            if (PayData.openPasswordFreeInfo != null) {
                LogicUtil.jsonPut(payMethodObj, "defaultPaySequence", controller.defaultPaySequence);
                LogicUtil.jsonPut(payMethodObj, "quotaCode", controller.quotaCode);
            }
            LogicUtil.jsonPut(payMethodObj, "selectedOpenPasswordFreeButton", controller.selectedOpenPasswordFreeButton);
        }

        // The flag is true only for choosers that implement INeedFacePromotion and report it. In
        // partial combine pay the balance's own flag is OR-ed in, so a card with false and a
        // balance with true gives true.
        boolean needFacePromotionFlag = nowPayChooser instanceof INeedFacePromotion && ((INeedFacePromotion) nowPayChooser).needFacePromotion();
        boolean needFacePromotion;
        // 组合支付时，余额也需要刷脸则一并上送
        if (PayData.selectPartialCombinePay() && PayData.balanceInfo != null) {
            needFacePromotion = needFacePromotionFlag || PayData.balanceInfo.needFacePromotion();
        } else {
            needFacePromotion = needFacePromotionFlag;
        }
        JSONObject payMethodRelateInfo = new JSONObject();
        // payMethodRelateInfo is always attached, but it stays an empty object unless face
        // promotion is needed.
        if (needFacePromotion) {
            LogicUtil.jsonPut(payMethodRelateInfo, "needFacePromotion", needFacePromotion);
        }
        LogicUtil.jsonPut(payMethodObj, "payMethodRelateInfo", payMethodRelateInfo);

        // 3. 补充参数
        if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(payMethodObj, "payType", BaseData.payType);
        }
        // 补充免密支付信息
        PayController.addPasswordFreePayInfo(payMethodObj);
        return payMethodObj;
    }
}
