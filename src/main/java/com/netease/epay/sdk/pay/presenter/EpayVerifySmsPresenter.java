/*
 * Sends and checks the SMS code for a payment. sendSms builds its request from the selected pay
 * chooser, the chosen benefits and the pay type, then posts it to send_pay_authcode.htm through
 * the inherited smsCallback. verifySms puts the typed code together with the inherited chargeId
 * and attach values plus the pay-method fields, and passes them to
 * PayingActivity.baseVerifyResult. Both methods read the static PayData and BaseData state at call
 * time, so the chooser must not change between sending and verifying.
 */
package com.netease.epay.sdk.pay.presenter;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.BankJifenDto;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PayCard;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.VerifySmsFragment;
import com.netease.epay.sdk.risk.presenter.EpayRiskSmsPresenter;

import org.json.JSONException;
import org.json.JSONObject;

// 支付时的验证短信发送与校验
public class EpayVerifySmsPresenter extends EpayRiskSmsPresenter {

    public EpayVerifySmsPresenter(VerifySmsFragment frag) {
        super(frag);
    }

    /**
     * 发送短信验证码
     */
    @Override
    public void sendSms() {
        // Starts from the biz-type fields; a payMethod written early may be overwritten further
        // down.
        JSONObject params = new JsonBuilder().addBizType().build();
        IPayChooser chooser = PayData.nowPayChooser;
        if (chooser instanceof HomeData.WalletBalanceInfo) {
            LogicUtil.jsonPut(params, "payMethod", "walletBalance");
            if (PayData.selectWalletBalanceCombinePay()) {
                // 组合支付
                PayData.jsonPutWalletBalanceCombinePayMethod(params);
            }
        } else if (chooser instanceof BalanceInfo) {
            // For balance, payMethod is first "balance" and is overwritten with
            // "balanceCombinePay" when the combined mode is selected, which also adds the combine
            // quick pay id and the balance amount.
            LogicUtil.jsonPut(params, "payMethod", "balance");
            if (PayData.selectBalanceCombinePay()) {
                LogicUtil.jsonPut(params, "payMethod", "balanceCombinePay");
                LogicUtil.jsonPut(params, "quickPayId", PayData.combineQuickPayId);
                LogicUtil.jsonPut(params, "balanceAmount", ((BalanceInfo) PayData.nowPayChooser).amount);
            }
        } else if (chooser instanceof PayCard) {
            PayCard payCard = (PayCard) chooser;
            // 部分组合支付时由组合支付方法写入支付方式
            if (PayData.selectPartialCombinePay()) {
                PayData.jsonPutPartialCombinePayMethod(params, chooser, BaseData.balanceDeductAmount);
            } else {
                LogicUtil.jsonPut(params, "payMethod", "quickpay");
            }
            LogicUtil.jsonPut(params, "quickPayId", payCard.getBankQuickPayId());
            // 银行积分相关信息
            BankJifenDto jifenDto = payCard.getJifen();
            // Bank points info is sent only when the card has a jifen object whose isMark is set.
            if (jifenDto != null && jifenDto.isMark) {
                LogicUtil.jsonPut(params, "bankJifenInfo", jifenDto.toJson());
            }
        }

        // 各种权益、附言、分期信息
        LogicUtil.jsonPut(params, "hongbaoIds", PayConstants.getSelectedRedPaperId());
        LogicUtil.jsonPut(params, "voucherId", PayConstants.getSelectedVoucherId());
        LogicUtil.jsonPut(params, "promotionId", PayConstants.getSelectedPromotionId());
        LogicUtil.jsonPut(params, "payAdditionalInfo", BaseData.payAdditionalInfo);
        // payType is sent only for "installment" and "preAuth"; only installment also carries
        // payMethodInfos.
        if ("installment".equals(BaseData.payType)) {
            //分期信息
            LogicUtil.jsonPut(params, "payMethodInfos", PayConstants.getPayMethodInfos());
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        } else if ("preAuth".equals(BaseData.payType)) {
            LogicUtil.jsonPut(params, "payType", BaseData.payType);
        }
        LogicUtil.jsonPut(params, "authCodeType", PayData.nowBaseVerifyItem);

        HttpClient.startRequest("send_pay_authcode.htm", params, false, frag.getActivity(), smsCallback);
    }

    @Override
    public void verifySms(String smsCode) {
        JSONObject args = new JSONObject();
        try {
            args.put("challengeType", "sms");
            args.put("chargeId", chargeId);
            args.put("attach", attach);
            IPayChooser chooser = PayData.nowPayChooser;
            // A Card chooser sends only its quickPayId, and a chooser that is not a Card with no
            // combine mode selected sends no method fields at all.
            if (chooser instanceof Card) {
                args.put("quickPayId", ((Card) chooser).getBankQuickPayId());
            } else if (PayData.selectPartialCombinePay()) {
                PayData.jsonPutPartialCombinePayMethod(args, chooser, BaseData.balanceDeductAmount);
            } else if (PayData.selectBalanceCombinePay()) {
                args.put("quickPayId", PayData.combineQuickPayId);
                args.put("payMethod", "balanceCombinePay");
                // This cast relies on nowPayChooser being a BalanceInfo whenever balance combine
                // pay is selected.
                args.put("balanceAmount", ((BalanceInfo) PayData.nowPayChooser).amount);
            } else if (PayData.selectWalletBalanceCombinePay()) {
                PayData.jsonPutWalletBalanceCombinePayMethod(args);
            }
            args.put("authcode", smsCode);
            args.put("hasShortPwd", false);
            args.put("bizType", "order");
            // The args are used only when the hosting activity is a PayingActivity; otherwise the
            // code is dropped without a request.
            if (frag.getActivity() instanceof PayingActivity) {
                ((PayingActivity) frag.getActivity()).baseVerifyResult(args, null);
            }
        } catch (JSONException e) {
            // A JSON failure is reported with code EP1916_P, and no verification request is made.
            ExceptionUtil.handleException(e, "EP1916_P");
        }
    }

}
