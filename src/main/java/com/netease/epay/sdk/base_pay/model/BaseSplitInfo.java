/*
 * Shared base for pay choices handled on a separate page. It keeps the status, message, icon and
 * redirectUrl, and answers the IPayChooser questions with fixed values, leaving the title and
 * default icon to subclasses.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;

import java.util.ArrayList;

/**
 * A pay method that is carried out on a page of its own (bank transfer, installments): choosing
 * it opens redirectUrl.
 */
public abstract class BaseSplitInfo implements IPayChooser {
    public String useable;
    public String msg;
    public String redirectUrl;
    public String iconUrl;
    private ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    @Override
    public boolean isUsable() {
        // Usable only on the exact status USEABLE.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getDesp() {
        // msg is shown whether or not the choice is usable.
        return msg;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * These choices never carry a coupon note, label, password-free limit or signing step.
     */
    @Override
    public String getCouponInfo() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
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
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> list) {
        this.baseVerifyPolicy = list;
    }
}
