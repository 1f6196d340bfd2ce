/*
 * Holds the display settings for the payment table as public fields that callers set directly. It
 * carries no logic. Account switching and its arrow label default to off and to the switch string
 * resource, and the pay tip defaults to null.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class PayTableShowConfig {
    public boolean showOrderAmount;//是否显示订单金额

    public BigDecimal orderAmount;//订单金额

    public BigDecimal realPayAmount;//实际支付金额

    public boolean showDiscount;

    public String discountDesc;

    public boolean showSwitchAccount = false;

    /**
     * A string resource id, not a drawable, despite the Res suffix.
     */
    public int switchAccountArrowRes = R.string.epaysdk_switch;

    public String switchAccountDesc;

    /**
     * Kept apart from showSwitchAccount, so the entry can be shown without being switchable.
     */
    public boolean canSwitchAccount = false;

    public String showPayTips = null; // 显示支付提示

    public String bankCardDesc;//绑卡金额提示

    public String balanceDeductDesc;

    public String currentAccount;

    public String installmentInfo;//分期

    public String installmentDetail;//分期详情

    public boolean showInstallmentInfo;//是否显示分期

    public String ebankCardLabel;//网关支付

    public String payReturnCouponDesc;//支付返券

    public boolean showPaySelectorVisible;

    public String agreementUrl;//支付协议地址
}
