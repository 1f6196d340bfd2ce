/*
 * Wraps the Gson-mapped fields of a UnionPay option as a payment chooser entry. Usability comes
 * from the useable status string, and msg serves as the description in every state. The title uses
 * a localized string and falls back to a built-in name when that resource is empty. Coupons,
 * labels, signature and verify policies are never supported.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;

public class UnionPayInfo implements IPayChooser {

    /**
     * Only the exact string "USEABLE" makes this option usable; null disables it.
     */
    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    /**
     * Mapped from JSON but not read by any method here.
     */
    @SerializedName("fold")
    public boolean fold;

    /**
     * Mapped from JSON but not read by any method here.
     */
    @SerializedName("advertising")
    public String advertising;

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union;
    }

    @Override
    public String getTitle() {
        String title = LogicUtil.getStringByRes(R.string.epaysdk_pay_union_title);
        // Guards against an empty or null lookup result, so the title is never blank.
        if (TextUtils.isEmpty(title)) {
            return "银联";
        } else {
            return title;
        }
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    /**
     * Unlike WechatPayInfo, msg is returned even when the option is usable.
     */
    @Override
    public String getDesp() {
        return msg;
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
     * No-op, so getBaseVerifyPolicy always returns null.
     */
    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicys) {

    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return null;
    }

}
