package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Paying in installments: its description, the agreement and the offers to choose from (the
 * marked one is used).
 */
public class InstallmentInfo implements Serializable {
    public static class CouponInfo implements Serializable {
        public String id;
        public String discountName;
        public String discountDesc;
        public boolean isMark;
    }

    public String installmentDec;
    public String installmentDetail;
    public String aggrementInfo;
    public List<CouponInfo> couponInfos;

    public boolean showInstallmentInfo() {
        return !TextUtils.isEmpty(installmentDec);
    }

    public String getInstallmentDec() {
        return installmentDec;
    }

    public String getInstallmentDetail() {
        return installmentDetail;
    }
}
