/*
 * Builds the service fee texts for order detail, choosing them by whether the viewer is the seller
 * and by which PayType bears the fee. formatServiceFeeText gives the amount string and
 * buildServiceFeeLabelPair gives the title and rate pair. Both give empty text for ALL_PAY or
 * null, except that the buyer's label pair keeps a title. Only the seller view depends on ovs,
 * through the currency symbol and resolveFeeLabel.
 */
package app.order.fee

import android.content.Context
import app.order.file.PayType
import app.price.PriceFormatter
import com.netease.huajia.R

/**
 * 订单服务费展示文案格式化/组装工具。
 */
object ServiceFeeFormatter {

    /**
     * Example: in the seller view with SELLER_PAY, an amount of "12.00" gives the currency symbol
     * for ovs, a space, then "12.00". A null seller amount gives an empty string.
     */
    fun formatServiceFeeText(
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerRefundServiceFeeCny: String,
        sellerRefundServiceFeeCny: String?,
        ovs: Boolean
    ): String {
        return if (sellerIsMe) {
            when (serviceFeeType) {
                PayType.BUYER_PAY -> "买家承担"
                PayType.SELLER_PAY -> {
                    if (sellerRefundServiceFeeCny ==null) {
                        ""
                    } else {
                        PriceFormatter.currencySymbol(ovs) + " " + sellerRefundServiceFeeCny
                    }
                }
                PayType.ALL_PAY, null -> ""
            }
        } else {
            when (serviceFeeType) {
                // The buyer view shows the buyer amount with a fixed yuan sign for both payer
                // types and ignores ovs.
                PayType.BUYER_PAY, PayType.SELLER_PAY -> "¥ " + buyerRefundServiceFeeCny
                PayType.ALL_PAY, null -> ""
            }
        }
    }

    /**
     * 获取订单详情中服务费条目的展示对（标题，内容）。
     *
     * @param sellerIsMe 当前订单展示角色是否卖家。
     * @param serviceFeeType 服务费承担方。
     * @param buyerRefundFeeRate 买家侧服务费比例。
     * @param sellerRefundFeeRate 卖家侧服务费比例。
     * @param ovs 是否海外订单，影响卖家视角下的服务费标题。
     */
    fun buildServiceFeeLabelPair(
        sellerIsMe: Boolean,
        serviceFeeType: PayType?,
        buyerRefundFeeRate: String?,
        sellerRefundFeeRate: String?,
        context: Context,
        ovs: Boolean
    ): Pair<String, String> {
        if (sellerIsMe) {
            return when (serviceFeeType) {
                PayType.BUYER_PAY -> Pair(resolveFeeLabel(ovs, context), "")
                // A rate such as "5" becomes "5%". A null or blank rate gives an empty value,
                // while the title is still shown.
                PayType.SELLER_PAY -> Pair(
                    resolveFeeLabel(ovs, context),
                    if (sellerRefundFeeRate.isNullOrBlank()) "" else "$sellerRefundFeeRate%"
                )
                PayType.ALL_PAY, null -> Pair("", "")
            }
        } else {
            return when (serviceFeeType) {
                PayType.BUYER_PAY -> Pair(
                    "服务费退款",
                    if (buyerRefundFeeRate.isNullOrBlank()) "" else "$buyerRefundFeeRate%"
                )
                PayType.SELLER_PAY -> Pair("服务费退款", "卖家承担")
                // With ALL_PAY or no payer, the buyer view still shows the plain title, but the
                // seller view shows nothing.
                PayType.ALL_PAY, null -> Pair("服务费", "")
            }
        }
    }

    /**
     * 根据是否海外订单返回服务费标题。
     */
    private fun resolveFeeLabel(
        ovs: Boolean,
        context: Context
    ): String {
        return if (ovs) {
            context.getString(R.string.service_fee_label_ovs)
        } else {
            context.getString(R.string.service_fee_label_cn)
        }
    }
}
