/*
 * Contract for one payment option, so a chooser can show its title, description, icon, coupon text
 * and label, check whether it is usable, and read or replace its verification policies.
 */
package com.netease.epay.sdk.base.model;

import java.util.ArrayList;

public interface IPayChooser {

    boolean isUsable();

    String getTitle();

    String getDesp();

    String getIconUrl();

    String getCouponInfo();

    String getLabel();

    int getIconDefaultRes();

    boolean passwordFreePaymentLimitCoupon();

    boolean needPaySignature();

    ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy();

    void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicyList);
}
