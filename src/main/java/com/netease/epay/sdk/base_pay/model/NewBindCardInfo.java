/*
 * Describes a "pay with a new card" option for the payment chooser, built from fields that a
 * caller fills in. Usability comes from the useable status string, and the description is the msg
 * text. Coupon and password-free flags pass straight through. Verify policies are never stored:
 * the setter ignores its input and the getter returns null.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.INeedFacePromotion;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;

public class NewBindCardInfo implements IPayChooser, INeedFacePromotion {
    /**
     * Only the exact string "USEABLE" makes this option enabled; null or any other value,
     * including different casing, disables it.
     */
    public String useable;
    public String balanceDeductAmount;
    public String orderAmount;
    public String displayPayOrderAmount;
    /**
     * Returned as-is by passwordFreePaymentLimitCoupon.
     */
    public boolean passwordFreePaymentLimit;//是否限制免密支付
    public String couponInfo;
    public String msg;
    public String balanceDeductDesc;
    public boolean needFacePromotion;

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_card_pay;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return LogicUtil.getStringByRes(R.string.epaysdk_pay_with_new_card);
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Shares its rule with isEnable, so the two results never disagree.
     */
    @Override
    public boolean isUsable() {
        return isEnable();
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public boolean passwordFreePaymentLimitCoupon() {
        return passwordFreePaymentLimit;
    }

    @Override
    public boolean needPaySignature() {
        return false;
    }

    /**
     * Returns the same couponInfo as getCouponInfo.
     */
    public String getOrderCouponDesc() {
        return couponInfo;
    }

    public boolean isEnable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getCouponInfo() {
        return couponInfo;
    }

    /**
     * Discards the policies, so getBaseVerifyPolicy stays null whatever is passed here.
     */
    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicys) {

    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return null;
    }

    @Override
    public boolean needFacePromotion() {
        return needFacePromotion;
    }
}
