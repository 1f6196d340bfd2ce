/*
 * Builds the service fee strings for an order's payment view from the viewer's side, the payer
 * type and any selected coupon. The fee amount, the rate label and the big-amount fee line are
 * computed by separate functions. feeDescriptionText delegates to feeRateText unless a big-amount
 * description is present, and the label paths end in feeDescription. For ALL_PAY or a null payer
 * type the texts come back empty, or null for the big-amount line.
 */
package app.order2

import android.content.Context
import app.common.formatCurrencyWithOvs
import app.order.file.PayType
import com.netease.huajia.coupon.model.Coupon
import com.netease.huajia.coupon.model.CouponType
import productorders.ResourceIds

object ServiceFeeFormatter {
    /**
     * sellerIsMe decides which side counts as the viewer's own. The amount is shown only when that
     * side pays, after the coupon discount; the other side gets a label naming the payer. For
     * example, a seller viewing SELLER_PAY with 1,000 fee cents and a 300-cent privilege coupon
     * formats 700 cents. A null fee yields an empty string.
     */
    fun serviceFeeText(
        context: Context,
        ovs: Boolean,
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerServiceFeeCents: Long?,
        sellerServiceFeeCents: Long?,
        selectedCoupon: Coupon?,
    ): String {
        return if (sellerIsMe) {
            when (serviceFeeType) {
                PayType.SELLER_PAY -> sellerServiceFeeCents
                    ?.discountedFeeCents(selectedCoupon)
                    ?.formatCurrencyWithOvs(ovs = ovs)
                    .orEmpty()

                PayType.BUYER_PAY -> context.getString(ResourceIds.serviceFeePaidByBuyer)
                PayType.ALL_PAY, null -> ""
            }
        } else {
            when (serviceFeeType) {
                PayType.BUYER_PAY -> buyerServiceFeeCents
                    ?.discountedFeeCents(selectedCoupon)
                    ?.formatCurrencyWithOvs(ovs = ovs)
                    .orEmpty()

                PayType.SELLER_PAY -> context.getString(ResourceIds.serviceFeePaidBySeller)
                PayType.ALL_PAY, null -> ""
            }
        }
    }

    /**
     * The paying side gets a rate label when a percent is known; the non-paying side always gets
     * the plain fee label.
     */
    fun feeRateText(
        context: Context,
        ovs: Boolean,
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerFeeRate: String?,
        sellerFeeRate: String?,
        selectedCoupon: Coupon?,
    ): String {
        // Only a privilege coupon replaces the side's configured rate with its payRatePercents;
        // any other coupon type, or none, keeps the configured rate.
        val privilegeFeeRate = when (selectedCoupon?.type) {
            is CouponType.Privilege -> selectedCoupon.payRatePercents
            CouponType.FullDiscount, CouponType.BigAmountDiscount -> null
            is CouponType.Value -> null
            null -> null
        }

        return if (sellerIsMe) {
            when (serviceFeeType) {
                PayType.SELLER_PAY -> context.feeDescription(
                    ovs = ovs,
                    percentValue = privilegeFeeRate ?: sellerFeeRate,
                )

                PayType.BUYER_PAY -> context.feeDescription(ovs = ovs, percentValue = null)
                PayType.ALL_PAY, null -> ""
            }
        } else {
            when (serviceFeeType) {
                PayType.BUYER_PAY -> context.feeDescription(ovs = ovs, percentValue = privilegeFeeRate ?: buyerFeeRate)
                PayType.SELLER_PAY -> context.feeDescription(ovs = ovs, percentValue = null)
                PayType.ALL_PAY, null -> ""
            }
        }
    }

    fun feeDescriptionText(
        context: Context,
        ovs: Boolean,
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerFeeRate: String?,
        sellerFeeRate: String?,
        selectedCoupon: Coupon?,
        bigAmountServiceFeeDesc: String?,
    ): String {
        // A non-blank big-amount description drops the percentage and yields the plain fee label;
        // null or blank falls through to feeRateText.
        return if (!bigAmountServiceFeeDesc.isNullOrBlank()) {
            context.feeDescription(ovs = ovs, percentValue = null)
        } else {
            feeRateText(
                context = context,
                ovs = ovs,
                sellerIsMe = sellerIsMe,
                serviceFeeType = serviceFeeType,
                buyerFeeRate = buyerFeeRate,
                sellerFeeRate = sellerFeeRate,
                selectedCoupon = selectedCoupon,
            )
        }
    }

    /**
     * Returns null unless a big-amount discount coupon is selected and the viewer's side pays. The
     * fee shown here is the raw fee, before any coupon deduction.
     */
    fun bigAmountFeeText(
        ovs: Boolean,
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerServiceFeeCents: Long?,
        sellerServiceFeeCents: Long?,
        selectedCoupon: Coupon?,
    ): String? {
        if (selectedCoupon?.type != CouponType.BigAmountDiscount) return null

        // Only the fee paid by the current user's side is shown.
        val feeCents = when (serviceFeeType) {
            PayType.SELLER_PAY -> if (sellerIsMe) sellerServiceFeeCents else null
            PayType.BUYER_PAY -> if (sellerIsMe) null else buyerServiceFeeCents
            PayType.ALL_PAY, null -> null
        }?.takeIf { it > 0L }

        // The takeIf above turns a zero or negative fee into null, so no formatted zero is
        // returned.
        return feeCents?.formatCurrencyWithOvs(ovs = ovs)
    }

    /**
     * Chooses the ovs or regular resource; with a percent it uses the rate label and passes
     * percentValue as its format argument, otherwise the plain fee label.
     */
    private fun Context.feeDescription(
        ovs: Boolean,
        percentValue: String?,
    ): String {
        return if (percentValue == null) {
            getString(if (ovs) ResourceIds.ovsServiceFeeLabel else ResourceIds.serviceFeeLabel)
        } else {
            getString(
                if (ovs) ResourceIds.ovsServiceFeeRateLabel else ResourceIds.serviceFeeRateLabel,
                percentValue,
            )
        }
    }

    /**
     * Subtracts the coupon price from this fee; a null couponPriceCents subtracts nothing.
     */
    private fun Long.discountedFeeCents(selectedCoupon: Coupon?): Long {
        // Privilege and big-amount coupons reduce the fee by the coupon amount.
        val discountCents = when (selectedCoupon?.type) {
            is CouponType.BigAmountDiscount,
            is CouponType.Privilege,
            -> selectedCoupon.couponPriceCents ?: 0L
            CouponType.FullDiscount -> 0L
            is CouponType.Value -> 0L
            null -> 0L
        }
        // Clamping stops a coupon larger than the fee from giving a negative fee: 500 minus 800
        // becomes 0.
        return (this - discountCents).coerceAtLeast(0L)
    }
}
