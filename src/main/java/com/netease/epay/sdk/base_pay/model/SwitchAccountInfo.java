/*
 * Chooser entry that leads to paying with a different account. It holds no state, so every
 * instance returns the same fixed values. It is always usable, has no label, description, coupon
 * or verify policies, and never asks for a signature or password-free limit.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;

public class SwitchAccountInfo implements IPayChooser {

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_switch_account;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return "切换付款账号支付";
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * No status field exists, so the entry can never be shown as disabled.
     */
    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public String getDesp() {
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
    public String getCouponInfo() {
        return null;
    }

    /**
     * No-op: there is no field to store the policies, and the getter below returns null.
     */
    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicys) {

    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return null;
    }
}
