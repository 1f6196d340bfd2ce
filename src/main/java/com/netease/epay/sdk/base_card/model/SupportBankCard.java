package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;

import java.io.Serializable;

/**
 * One card type (debit/credit) of a bank that can be bound, with its offer and agreement.
 */
public class SupportBankCard implements Serializable {
    public String bankId;
    public String bankName;
    public String cardType;
    public String iconUrl;
    public boolean supportGateSign;
    public String balanceDeductAmount;
    public SupportCouponInfo couponInfo;
    public SignAgreementInfo agreementInfo;

    public String getBankTypeName() {
        return "credit".equals(cardType) ? "信用卡" : "储蓄卡";
    }

    /**
     * The other card type, offered as the switch ("切换信用卡").
     */
    public String getChangeCardType() {
        return "credit".equals(cardType) ? "储蓄卡" : "信用卡";
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
