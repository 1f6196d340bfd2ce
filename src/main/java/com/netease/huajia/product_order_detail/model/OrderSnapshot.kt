/*
 * Holds a Moshi-deserialized record of an order as it stood when it was placed: the product
 * snapshot, both parties, prices in cents, fee rates as strings and optional fee, coupon, file and
 * inquiry data. The two text methods use isSelf, which compares the seller's uid with
 * LoginManager.userAccount on every read, so their output follows whoever is logged in when they
 * are called. Both hand their values to ServiceFeeFormatter with ovs fixed to false and no coupon
 * selected. The companion builds a filled-in sample instance.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.content.Context

import app.order.file.OrderRole

import app.order2.ServiceFeeFormatter

import app.repository2.LoginManager

import com.netease.huajia.orders_base.model.OrderFile
import com.netease.huajia.orders_base.model.UserForOrder
import com.netease.huajia.product_orders.ProductForOrder
import com.netease.huajia.products.model.PremiumService

// 下单时的快照
@JsonClass(generateAdapter = true)
class OrderSnapshot(
    // id
    @Json(name = "id")
    val orderId: String,
    // 商品快照id
    @Json(name = "goods_version_id")
    val productSnapshotId: String,
    // 商品信息
    @Json(name = "goods")
    val productOriginalSnapshot: ProductForOrder,
    // 卖家信息
    @Json(name = "artist")
    val seller: UserForOrder,
    // 买家信息
    @Json(name = "buyer")
    val buyer: UserForOrder,
    // 付款时间
    @Json(name = "pay_time")
    val payTimeSeconds: Long?,
    // 下单时间
    @Json(name = "add_time")
    val createTimeSeconds: Long,
    // 付款方式描述
    @Json(name = "pay_method_desc")
    val payMethodDescription: String,
    // 实付金额
    @Json(name = "pay_price")
    val payPriceCents: Long,
    // 卖家服务费率
    @Json(name = "artist_pay_rate")
    val sellerFeePercent: String,
    // 卖家服务费
    @Json(name = "artist_service_fee")
    val sellerFeeCents: Long,
    // 商品原价
    @Json(name = "result_price")
    val productPriceCents: Long,
    // 到账金额
    @Json(name = "real_result_price")
    val incomeCents: Long,
    // 优惠抵扣
    @Json(name = "coupon_money")
    val couponPriceCents: Long?,
    // 优惠券名
    @Json(name = "privilege_name")
    val privilegeCouponName: String?,
    // 增值服务费用快照
    @Json(name = "goods_added_service_data")
    val premiumService: PremiumService?,
    // 支付总价
    @Json(name = "goods_price")
    val totalPriceCents: Long,
    // 渠道税费承担方
    @Json(name = "channel_fee_option")
    val ovsRefundFeeBearer: OrderRole?,
    // 买家服务费率
    @Json(name = "pay_rate")
    val buyerFeePercent: String? = null,
    // 买家服务费
    @Json(name = "service_fee")
    val buyerFeeCents: Long? = null,
    // 是否展示费率，为 true 时费率文案才带上买卖双方的费率
    @Json(name = "show_pay_rate")
    val showFeeRate: Boolean? = null,
    // 渠道税费
    @Json(name = "channel_fee")
    val channelFeeCentsDM: Long?,
    // 渠道费说明
    @Json(name = "channel_fee_tips")
    val channelFeeTipDM: String?,
    // 预计完成时间
    @Json(name = "expected_finish_time")
    val expectedFinishTsSecondsDM: Long?,
    // 履约文件
    @Json(name = "store_work")
    val orderFilesDM: List<OrderFile>?,
    // 沟通稿
    @Json(name = "inquiry")
    val inquiryDM: Inquiry?,
) {
    /**
     * 是否是自己的单
     */
    val isSelf
        get() = seller.uid == LoginManager.userAccount

    // Rates reach the formatter only when showFeeRate is exactly true; a missing (null) or false
    // flag both send null for the buyer and seller rates alike.
    fun feeRateText(context: Context): String {
        return ServiceFeeFormatter.feeRateText(
            context = context,
            ovs = false,
            sellerIsMe = isSelf,
            serviceFeeType = productOriginalSnapshot.serviceFeeType,
            buyerFeeRate = if (showFeeRate == true) buyerFeePercent else null,
            sellerFeeRate = if (showFeeRate == true) sellerFeePercent else null,
            selectedCoupon = null
        )
    }

    // Unlike feeRateText, the buyer and seller fee amounts go to the formatter whatever
    // showFeeRate holds. buyerFeeCents is null when the JSON has no service_fee key, because of
    // its default.
    fun serviceFeeText(context: Context): String {
        return ServiceFeeFormatter.serviceFeeText(
            context = context,
            ovs = false,
            sellerIsMe = isSelf,
            serviceFeeType = productOriginalSnapshot.serviceFeeType,
            buyerServiceFeeCents = buyerFeeCents,
            sellerServiceFeeCents = sellerFeeCents,
            selectedCoupon = null
        )
    }


    companion object {
        /**
         * Parameter names differ from the fields they fill: serviceFeeCents goes to buyerFeeCents,
         * feeRate to buyerFeePercent, sellerServiceFee to sellerFeeCents and sellerFeeRate to
         * sellerFeePercent. With the defaults, incomeCents 9990 equals productPriceCents 10000
         * minus sellerServiceFee 10.
         */
        fun create(
            orderId: String = "1",
            productSnapshotId: String = "1",
            productOriginalSnapshot: ProductForOrder = ProductForOrder.create(),
            seller: UserForOrder = UserForOrder.create(name = "seller"),
            buyer: UserForOrder = UserForOrder.create(name = "buyer"),
            payTimeSeconds: Long = 0,
            createTimeSeconds: Long = 0,
            serviceFeeCents: Long = 10,
            feeRate: String = "0.5%",
            sellerServiceFee: Long = 10,
            sellerFeeRate: String = "0.01",
            incomeCents: Long = 9990,
            payPriceCents: Long = 10000,
            productPriceCents: Long = 10000,
            payMethodDescription: String = "payMethodDescription",
        ): OrderSnapshot {
            // Several fields are fixed here and cannot be set through the parameters:
            // couponPriceCents 100, totalPriceCents 1000, channelFeeCentsDM 100, a null
            // ovsRefundFeeBearer and a null inquiryDM. showFeeRate keeps its null default, so
            // feeRateText on a sample always passes null rates. expectedFinishTsSecondsDM is the
            // current epoch time in seconds, so two samples built at different moments are not
            // equal in that field.
            return OrderSnapshot(
                orderId = orderId,
                productSnapshotId = productSnapshotId,
                productOriginalSnapshot = productOriginalSnapshot,
                seller = seller,
                buyer = buyer,
                payTimeSeconds = payTimeSeconds,
                createTimeSeconds = createTimeSeconds,
                payMethodDescription = payMethodDescription,
                payPriceCents = payPriceCents,
                sellerFeePercent = sellerFeeRate,
                sellerFeeCents = sellerServiceFee,
                productPriceCents = productPriceCents,
                incomeCents = incomeCents,
                couponPriceCents = 100,
                privilegeCouponName = "真爱永恒Lv2特权卡",
                premiumService = PremiumService.createSample(),
                totalPriceCents = 1000,
                buyerFeePercent = feeRate,
                buyerFeeCents = serviceFeeCents,
                ovsRefundFeeBearer = null,
                channelFeeCentsDM = 100,
                channelFeeTipDM = "渠道费用",
                expectedFinishTsSecondsDM = System.currentTimeMillis() / 1000,
                orderFilesDM = listOf(OrderFile.create()),
                inquiryDM = null
            )
        }
    }
}
