/*
 * Holds the discount state for the card-add payment screens. init takes a bank deduction message,
 * rewrites the order amount text, records whether a random promotion applies along with its
 * description, and extracts the voucher id, the promotion id and the comma-joined hongbao ids. The
 * accessors expose that state, and toSupportCouponInfo turns it into a single coupon choice. init
 * must therefore run first, or the ids stay null and toSupportCouponInfo returns null.
 * getShowCouponDesc is a stateless helper that picks the text to show for a message.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.AddCardUtils;
import com.netease.epay.sdk.base_card.model.GetDeductionByBankMsg;
import com.netease.epay.sdk.pay.R;

import java.util.ArrayList;
import java.util.Arrays;

public class DiscountLogic {
    private GetDeductionByBankMsg msg;
    private View viewCoupon;
    private boolean isRandomCoupon = false;
    private String randomPromotionDesc;
    private String hongbaoIds;
    private String promotionId;
    private String voucherId;

    /**
     * Falls back in order: the plain deduction amount when no random promotion is flagged, a
     * resource string when the promotion has no description, and otherwise the promotion's own
     * amountDesc.
     */
    public static String getShowCouponDesc(GetDeductionByBankMsg msg) {
        if (msg == null) return null;
        else if (msg.deductionDetail == null || !msg.deductionDetail.hasRandomPromotion) {
            return msg.couponDeductionAmount;
        } else if (msg.deductionDetail.promotions == null || TextUtils.isEmpty(msg.deductionDetail.promotions.amountDesc)) {
            return LogicUtil.getStringByRes(R.string.epaysdk_use_epay_random_youhui);
        } else {
            return msg.deductionDetail.promotions.amountDesc;
        }
    }

    public void init(TextView tvOrderAmount, GetDeductionByBankMsg msg) {
        // A null view or message returns early and leaves all earlier state, including the ids,
        // untouched.
        if (tvOrderAmount == null || msg == null) return;
        this.msg = msg;
        isRandomCoupon = false;
        randomPromotionDesc = null;
        hongbaoIds = null;
        /**
         * 改金额
         */
        AddCardUtils.updateOrderAmount(tvOrderAmount, msg);
        /**
         * 随机优惠的描述
         */
        if (!TextUtils.isEmpty(msg.couponDeductionAmount)) {
            // The random flag is set only when a deduction amount is present, and it is reset to
            // false at the start of every init call.
            if (msg.deductionDetail != null && msg.deductionDetail.hasRandomPromotion) {
                isRandomCoupon = true;
                // randomPromotionDesc stays null when the promotion has no description, even
                // though isRandomCoupon is true, so callers can see that pair.
                if (msg.deductionDetail.promotions != null && !TextUtils.isEmpty(msg.deductionDetail.promotions.amountDesc)) {
                    randomPromotionDesc = msg.deductionDetail.promotions.amountDesc;
                }
            }
        }
        /**
         * 各券的id，用户选卡支付的折扣券参数
         */
        if (msg.deductionDetail != null) {
            // Each id is overwritten on every init with a deduction detail, while hongbaoIds stays
            // null when the new message has no hongbao list.
            voucherId = msg.deductionDetail.vouchers == null ? null : msg.deductionDetail.vouchers.id;
            promotionId = msg.deductionDetail.promotions == null ? null : msg.deductionDetail.promotions.id;
            if (msg.deductionDetail.hongbaos != null) {
                // Example: hongbao ids A and B produce "A,B" once the trailing comma is removed
                // below; an empty list yields an empty string rather than null.
                StringBuilder sb = new StringBuilder();
                for (GetDeductionByBankMsg.Cell hongbao : msg.deductionDetail.hongbaos) {
                    sb.append(hongbao.id);
                    sb.append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                hongbaoIds = sb.toString();
            }
        }
    }

    public boolean isSelectRandomCoupon() {
        return isRandomCoupon;
    }

    public String getRandomPromotionDesc() {
        return randomPromotionDesc;
    }

    /**
     * Read directly from the last stored message, so it is null before a successful init.
     */
    public String getBalanceDeductAmount() {
        return null != msg ? msg.balanceDeductAmount : null;
    }

    public String hongbaoIds() {
        return hongbaoIds;
    }

    public String promotionId() {
        return promotionId;
    }

    public String voucherId() {
        return voucherId;
    }


    /**
     * Picks exactly one coupon kind by priority: a promotion object first, then a non-empty
     * voucher id, then the hongbao ids split back into a list; with none of them it returns null.
     */
    public SupportCouponInfo toSupportCouponInfo() {
        if (msg == null) return null;
        SupportCouponInfo couponInfo = new SupportCouponInfo();
        // The amount text prefers couponDeductionAmount, and the random-promotion fallback below
        // runs only when that amount is empty.
        if (!TextUtils.isEmpty(msg.couponDeductionAmount)) {
            couponInfo.amountDesc = msg.couponDeductionAmount;
        } else {
            if (msg.deductionDetail == null || !msg.deductionDetail.hasRandomPromotion) {
                couponInfo.amountDesc = msg.couponDeductionAmount;
            } else if (msg.deductionDetail.promotions == null || TextUtils.isEmpty(msg.deductionDetail.promotions.amountDesc)) {
                // A fixed literal is used here, where getShowCouponDesc reads the equivalent text
                // from resources.
                couponInfo.amountDesc = "使用网易支付 随机优惠";
            } else {
                couponInfo.amountDesc = msg.deductionDetail.promotions.amountDesc;
            }
        }

        // Tests the promotion object on the current message rather than promotionId, so a
        // promotion with a null id still selects REALTIME, with a null id.
        if (msg.deductionDetail != null && msg.deductionDetail.promotions != null) {
            couponInfo.couponType = "REALTIME";
            couponInfo.id = promotionId();
        } else if (!TextUtils.isEmpty(voucherId())) {
            couponInfo.couponType = "VOUCHER";
            couponInfo.id = voucherId();
        } else if (!TextUtils.isEmpty(hongbaoIds())) {
            couponInfo.couponType = "HONGBAO";
            // Splitting the string built in init restores the individual ids; for example, "A,B"
            // becomes the list [A, B].
            String[] ids = hongbaoIds().split(",");
            couponInfo.couponIdList = new ArrayList<>(Arrays.asList(ids));
        } else {
            return null;
        }
        return couponInfo;
    }
}
