/*
 * Holds the wallet balance as the server describes it and offers it as a pay choice, with flags
 * for face promotion, password-free pay and pay signing. The instance getters read this object's
 * fields. The static compareTo and getBalancePayingDesp read the shared PayData.balanceInfo
 * instead, so they reflect whichever balance was last stored there, not the instance at hand.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.INeedFacePromotion;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.model.ISupportPasswdFreePay;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * The wallet balance as a pay method; usable ("USEABLE") when it covers the order, or as part of
 * a combined pay.
 */
public class BalanceInfo implements IPayChooser, INeedFacePromotion, ISupportPasswdFreePay, Serializable {
    public String amount;
    public String useable;
    public String msg;
    public String title;
    public String iconUrl;
    public String label;
    public String couponInfo;
    public boolean display;
    public boolean balanceCombinePay;
    public boolean needPaySign;
    public boolean combineNeedPaySign;
    public boolean needFacePromotion;
    public boolean supportPasswdFreePay;
    public boolean passwordFreePaymentLimitCoupon;
    public Map cardFreePayInfo;
    private ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    /**
     * Whether the account's balance covers the amount.
     */
    public static boolean compareTo(BigDecimal amount) {
        // Returns false when no balance is stored or amount is null. An equal amount counts as
        // covered, so a balance of 50.00 against 50.00 gives true, and against 50.01 gives false.
        return PayData.balanceInfo != null && amount != null
                && LogicUtil.getBigDecimalFromString(PayData.balanceInfo.amount).compareTo(amount) >= 0;
    }

    @Override
    public boolean isUsable() {
        // Only the exact string USEABLE counts; null or any other status makes the balance
        // unusable.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getTitle() {
        // A null title falls back to the built-in label; an empty one is kept.
        return title == null ? "账户余额" : title;
    }

    /**
     * The account balance as the checkout shows it when paying with it.
     */
    public static String getBalancePayingDesp() {
        // Shows 0.00 when no balance is stored; otherwise the stored amount string is appended as
        // is, unformatted.
        return "可用余额¥" + (PayData.balanceInfo == null ? "0.00" : PayData.balanceInfo.amount);
    }

    @Override
    public String getDesp() {
        // When the balance is unusable, msg replaces the amount text.
        return isUsable() ? "可用余额¥" + amount : msg;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getCouponInfo() {
        return couponInfo;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getIconDefaultRes() {
        return com.netease.epay.sdk.base.R.drawable.epaysdk_icon_balance;
    }

    @Override
    public boolean passwordFreePaymentLimitCoupon() {
        return passwordFreePaymentLimitCoupon;
    }

    @Override
    public boolean needPaySignature() {
        return needPaySign;
    }

    @Override
    public boolean needFacePromotion() {
        return needFacePromotion;
    }

    @Override
    public boolean supportPasswdFreePay() {
        return supportPasswdFreePay;
    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return baseVerifyPolicy;
    }

    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicyList) {
        this.baseVerifyPolicy = baseVerifyPolicyList;
    }

    /**
     * Parses the amount string with LogicUtil, the same way compareTo parses the shared balance.
     */
    public BigDecimal amountValue() {
        return LogicUtil.getBigDecimalFromString(amount);
    }
}
