/*
 * Stands for the checkout state where no pay method is usable or chosen. Every getter returns a
 * fixed value: not usable, a prompt to choose a pay method as title, no description, icon, coupon
 * or label, and false for the payment flags. The only state is the verify-policy list, which stays
 * null until setBaseVerifyPolicy is called.
 */
package com.netease.epay.sdk.base_pay.biz;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;

import java.util.ArrayList;

/**
 * The checkout's chooser when no pay method is usable or chosen ("none"): it can't pay, and asks
 * the user to pick one.
 */
public class PayChooserImpl implements IPayChooser {
    /**
     * Null until setBaseVerifyPolicy is called. The getter returns the same list reference that
     * was stored.
     */
    private ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    public static PayChooserImpl newInstance() {
        return new PayChooserImpl();
    }

    @Override
    public boolean isUsable() {
        // Always false, so code that checks usability will not pay with this chooser.
        return false;
    }

    @Override
    public String getTitle() {
        return "请选择付款方式";
    }

    @Override
    public String getDesp() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCouponInfo() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        // Zero means no default icon resource is given.
        return 0;
    }

    @Override
    public boolean passwordFreePaymentLimitCoupon() {
        return false;
    }

    @Override
    public boolean needPaySignature() {
        return false;
    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return baseVerifyPolicy;
    }

    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicyList) {
        this.baseVerifyPolicy = baseVerifyPolicyList;
    }
}
