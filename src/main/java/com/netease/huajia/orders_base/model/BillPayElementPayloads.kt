package com.netease.huajia.orders_base.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 支付接口可能返回好几个字段
 * */
@JsonClass(generateAdapter = true)
@Parcelize
data class BillPayElementPayloads(
    @Json(name = "pay_order") val bill: BillForOrder,
    @Json(name = "wx_pay_resp") val wxPayElement: WxPayElement?,
    @Json(name = "alipay_pay_resp") val aliPayElement: AlipayElement?,
    @Json(name = "front_pay_resp") val frontPay: EPayH5Element?,
    @Json(name = "wallet_pay_resp") val epayBalanceElement: EPayBalanceElement?,
    // antom支付相关字段存储在这里
    @Json(name = "antom_pay_resp") val antomPayElementDM: PayElementDM?,
    /**
     * 一些返回结果里面包含订单数据
     * */
    @Json(name = "order") val orderDm: OrderForCreate? = null,
) : Parcelable {
}
