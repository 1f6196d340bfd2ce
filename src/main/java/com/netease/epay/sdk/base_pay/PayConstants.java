package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.RedPaper;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.InstallmentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * The discounts chosen on the checkout, read when a pay request is built: the marked red packet
 * of the order's deduction and the marked installment offer.
 */
public class PayConstants {

    /**
     * The id of the red packet in use, null when none is marked.
     */
    public static String getSelectedRedPaperId() {
        RedPaper paper = getMarkedRedPaper();
        return paper == null ? null : paper.id;
    }

    /**
     * The order's deduction holds red packets only, so no voucher is ever chosen here.
     */
    public static String getSelectedVoucherId() {
        return null;
    }

    /**
     * The order's deduction holds red packets only, so no promotion is ever chosen here.
     */
    public static String getSelectedPromotionId() {
        return null;
    }

    /**
     * The amount to pay after the discount in use: the order amount less the marked red packet
     * (not below zero). With subtractBalance, the balance deducted from it is taken off as well.
     */
    public static BigDecimal getNewDiscountAmount(boolean subtractBalance) {
        BigDecimal amount = BaseData.orderAmount == null ? BigDecimal.ZERO : BaseData.orderAmount;
        RedPaper paper = getMarkedRedPaper();
        if (paper != null) {
            amount = amount.subtract(LogicUtil.getBigDecimalFromString(paper.hongbaoAmount));
        }
        if (subtractBalance) {
            amount = amount.subtract(LogicUtil.getBigDecimalFromString(BaseData.balanceDeductAmount));
        }
        return amount.signum() < 0 ? BigDecimal.ZERO : amount;
    }

    /**
     * The installment pay's methods: the chosen pay method with the marked installment offer.
     */
    public static JSONArray getPayMethodInfos() {
        JSONObject info = new JSONObject();
        LogicUtil.jsonPut(info, "payMethod", PayData.getNowPayChooser());
        if (PayData.installmentInfo != null && PayData.installmentInfo.couponInfos != null) {
            for (InstallmentInfo.CouponInfo coupon : PayData.installmentInfo.couponInfos) {
                if (coupon.isMark) {
                    LogicUtil.jsonPut(info, "couponId", coupon.id);
                }
            }
        }
        JSONArray infos = new JSONArray();
        infos.put(info);
        return infos;
    }

    /**
     * A new pay method drops the discounts marked for the old one.
     */
    public static void resetMarkFlag() {
        if (PayData.deduction != null && PayData.deduction.hongbaoInfo != null && PayData.deduction.hongbaoInfo.hongbaos != null) {
            for (RedPaper paper : PayData.deduction.hongbaoInfo.hongbaos) {
                paper.isMark = false;
            }
        }
    }

    private static RedPaper getMarkedRedPaper() {
        if (PayData.deduction == null || PayData.deduction.hongbaoInfo == null || PayData.deduction.hongbaoInfo.hongbaos == null) {
            return null;
        }
        for (RedPaper paper : PayData.deduction.hongbaoInfo.hongbaos) {
            if (paper.isMark) {
                return paper;
            }
        }
        return null;
    }
}
