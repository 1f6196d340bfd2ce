/*
 * Wraps the Gson-mapped fields of a WeChat Pay option as a payment chooser entry. The useable
 * status string controls usability and chooses which text describes the option. The title comes
 * from a localized resource with a built-in fallback. The coupon text passes through, while label,
 * icon URL, signature and verify policies are unsupported.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

import java.util.ArrayList;

public class WechatPayInfo implements IPayChooser {

    /**
     * Channel name constants for comparing against the channel field; they are not used in this
     * class.
     */
    public static final String CHANNEL_HUIFU = "HuiFu";
    public static final String CHANNEL_EPAY = "Epay";

    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    /**
     * Mapped from JSON; no method here reads realFee or promotionFee.
     */
    @SerializedName("realFee")
    public String realFee;

    @SerializedName("realFeeNote")
    public String realFeeNote;

    @SerializedName("promotionFee")
    public String promotionFee;

    @SerializedName("couponInfo")
    public String couponInfo;

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("channel")
    public String channel;

    /**
     * Mapped from JSON; no method here reads it.
     */
    @SerializedName("unionxOrderUrl")//跳转url
    public String unionxOrderUrl;

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_wechat;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        String title = LogicUtil.getStringByRes(R.string.epaysdk_pay_wechat);
        // An empty or null localized string falls back to the literal name.
        if (TextUtils.isEmpty(title)) {
            return "微信支付";
        } else {
            return title;
        }
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Only the exact string "USEABLE" counts; a null status makes the option unusable.
     */
    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getDesp() {
        // An unusable option shows the reason in msg; a usable one shows realFeeNote, even if that
        // is null.
        if (!isUsable()) {
            return msg;
        }
        return realFeeNote;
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
        return couponInfo;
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
