/*
 * Extends the base Card with a bank points record and per-card verify policies for display in the
 * payment chooser. When the card is usable and the record has a deduction amount, its description
 * becomes a points sentence; otherwise the base description is used. A card whose status is the
 * not-supported value gets a "resolve" link label.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.Expose;

import android.os.Parcel;
import android.text.TextUtils;

import com.netease.epay.sdk.base.model.BaseVerifyPolicy;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;

import java.util.ArrayList;

public class PayCard extends Card implements PayChooserLinkListener, IPayChooserExpand {
    /**
     * Status value in useable that switches on the resolve link in getLinkTextRes.
     */
    public static final String USABLE_RESIGN = "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE";
    @Expose(deserialize = false, serialize = false)
    private BankJifenDto dto;
    public ArrayList<BaseVerifyPolicy> baseVerifyPolicy;

    protected PayCard(Parcel in) {
        super(in);
    }

    @Override
    public String getDesp() {
        // Both dto and a non-empty deduction amount are required; for example, a usable card whose
        // dto has an empty deduction amount falls back to super.getDesp().
        if (isUsable() && dto != null && (!TextUtils.isEmpty(dto.getDeductionAmount()))) {
            return LogicUtil.getStringByRes(R.string.epaysdk_pay_chooser_jifen_desp, LogicUtil.getSplitNum(dto.getBankJifenAmount()), dto.getDeductionAmount());
        }
        return super.getDesp();
    }

    @Override
    public boolean showDesc() {
        // The description shows for any unusable card, or for a usable one once a points record is
        // attached, even if that record has no deduction amount.
        return !isUsable() || dto != null;
    }

    @Override
    public boolean isUsable() {
        return super.isUsable();
    }

    @Override
    public int getLinkTextRes() {
        // Returns 0 when no link text applies, which is any status other than USABLE_RESIGN.
        if (USABLE_RESIGN.equals(useable)) {
            return R.string.epaysdk_forward_resolve;
        }
        return 0;
    }

    @Override
    public void setBaseVerifyPolicy(ArrayList<BaseVerifyPolicy> baseVerifyPolicys) {
        this.baseVerifyPolicy = baseVerifyPolicys;
    }

    @Override
    public ArrayList<BaseVerifyPolicy> getBaseVerifyPolicy() {
        return baseVerifyPolicy;
    }

    public void setJifen(BankJifenDto dto) {
        this.dto = dto;
    }

    public BankJifenDto getJifen(){
        return dto;
    }
}
