/*
 * Works out what the payment table shows for the current order: the amount to pay, whether the
 * original amount appears, discount and installment text, and a description of the selected pay
 * method. calculate reads order amounts and descriptions from BaseData and the chooser and
 * installment state from PayData. It writes realPay and a newly built PayTableShowConfig back into
 * the Params it was passed, so callers read both results from that object after the call.
 * getCurrentSelectedPayment supplies the pay method description and falls back to balance or the
 * first card when no real chooser is selected.
 */
package com.netease.epay.sdk.base_pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.InstallmentInfo;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;

import java.math.BigDecimal;

public class PayTableShowConfigHelper {
    public static class Params {
        public FragmentActivity activity;                //当前的页面
        public BigDecimal realPay;          //实付
        public PayTableShowConfig config;   //展示配置用于回调前端展示
    }


    public static void calculate(Params params) {
        // 主要计算价格相关
        boolean isEbankPay = PayData.nowPayChooser instanceof HomeData.EbankInfo.Ebank;
        //原始待支付价格
        BigDecimal origin = BaseData.originalAmount;

        boolean isShowSelector = true;
        // For a zero or negative order amount, a card pays 0.01 and keeps the selector, while
        // every other method pays the order amount and hides the selector. For example,
        // orderAmount 0 with a Card gives realPay 0.01 and a visible selector; with balance it
        // gives 0 and a hidden selector.
        if (BaseData.orderAmount.compareTo(BigDecimal.ZERO) <= 0) {     //金额<=0时快捷支付按0.01计
            if (PayData.nowPayChooser instanceof Card) {
                params.realPay = new BigDecimal("0.01");
            } else {
                params.realPay = BaseData.orderAmount;
                isShowSelector = false;
            }
        } else {
            params.realPay = BaseData.orderAmount;
        }
        final PayTableShowConfig config = new PayTableShowConfig();
        config.showDiscount = !TextUtils.isEmpty(BaseData.orderCouponDesc);
        config.discountDesc = BaseData.orderCouponDesc;

        config.payReturnCouponDesc = BaseData.payReturnCouponDesc;
        // An e-bank chooser keeps the selector visible even after a zero amount has hidden it.
        config.showPaySelectorVisible = isShowSelector || isEbankPay;

        // The original amount is shown only when it exceeds the amount to pay. For example, 10.00
        // against 8.00 shows it; compareTo ignores scale, so 10.0 against 10.00 counts as equal
        // and hides it.
        config.showOrderAmount = origin.compareTo(params.realPay) > 0;
        //部分组合支付
        if (TextUtils.equals(BaseData.cbgDeductionType, "PART") && !TextUtils.isEmpty(BaseData.balanceDeductDesc)) {
            config.showOrderAmount = true;
        }
        config.realPayAmount = params.realPay;
        config.orderAmount = origin;
        config.bankCardDesc = getCurrentSelectedPayment();
        if (PayData.nowPayChooser instanceof HomeData.WalletBalanceInfo) {
            config.showPayTips = ((HomeData.WalletBalanceInfo) PayData.nowPayChooser).tips;
        } else {
            config.showPayTips = null;
        }
        // 选中支付方式的标签
        if (PayData.nowPayChooser != null) {
            config.ebankCardLabel = PayData.nowPayChooser.getLabel();
        }

        if (PayData.installmentInfo != null) {
            // When installment info is to be shown, the pay method selector is hidden, overriding
            // the e-bank and amount rules above.
            if (PayData.installmentInfo.showInstallmentInfo()) {
                config.showPaySelectorVisible = false;
                config.showInstallmentInfo = true;
                config.installmentInfo = PayData.installmentInfo.getInstallmentDec();
                config.installmentDetail = PayData.installmentInfo.getInstallmentDetail();
                config.agreementUrl = PayData.installmentInfo.aggrementInfo;
            }
        }
        config.balanceDeductDesc = BaseData.balanceDeductDesc;
        params.config = config;
    }

    // 从nowPayChooser中获取
    private static String getCurrentSelectedPayment() {
        String bankCardDesc;
        IPayChooser payChooser = PayData.nowPayChooser;
        if (payChooser instanceof Card) {
            //已有某张支付卡
            Card nowPayCard = (Card) payChooser;
            bankCardDesc = Card.getBankCardDesp(nowPayCard);
        } else if (payChooser instanceof BalanceInfo) {
            //直接余额支付
            bankCardDesc = BalanceInfo.getBalancePayingDesp();
        } else if (payChooser instanceof HomeData.WalletBalanceInfo) {
            //直接零钱余额支付
            bankCardDesc = payChooser.getTitle();
        } else if (payChooser instanceof HomeData.PasswdFreePayInfo) {
            //免密支付
            bankCardDesc = payChooser.getTitle();
        } else if (payChooser instanceof PayChooserImpl || payChooser == null) {
            //无支付方式时优先余额，其次第一张卡
            if (!"NOT_ACTIVE".equals(BaseData.accountState)
                    && BalanceInfo.compareTo(BaseData.orderAmount)) {
                bankCardDesc = BalanceInfo.getBalancePayingDesp();
            } else if (Card.hasCards()) {
                Card nowPayCard = Card.getSelectedCard(0);
                bankCardDesc = Card.getBankCardDesp(nowPayCard);
            } else {
                ExceptionUtil.uploadSentry("EP1301_P", "收银台选中支付方式展示信息为空");
                bankCardDesc = "";
            }
        } else if (payChooser instanceof HomeData.EbankInfo.Ebank) {
            //网银
            bankCardDesc = payChooser.getTitle();
        } else {
            // Any chooser type not listed above also reports EP1301_P and shows an empty
            // description rather than failing.
            ExceptionUtil.uploadSentry("EP1301_P", "收银台选中支付方式展示信息为空");
            bankCardDesc = "";
        }
        return bankCardDesc;
    }
}
