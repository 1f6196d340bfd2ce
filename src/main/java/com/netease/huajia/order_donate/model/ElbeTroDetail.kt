package com.netease.huajia.order_donate.model

import app.order.OrderStatus2
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.orders_base.model.RecordItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 打赏订单详情

@JsonClass(generateAdapter = true)
data class ElbeTroDetail(
    @Json(name = "id")
    val id: String,
    @Json(name = "result_price")
    /**
     * 打赏金额（单位：分）
     */
    val resultPriceCents: Long?,
    @Json(name = "real_result_price")
    /**
     * 实际收入（单位：分）
     */
    val incomeCents: Long?,
    @Json(name = "content")
    val content: String?,
    @Json(name = "status_title")
    /**
     * 订单状态标题
     */
    val statusTitle: String?,
    @Json(name = "status")
    /**
     * 订单状态
     */
    val status: OrderStatus2?,
    @Json(name = "expired_time_desc")
    /**
     * 过期时间提示
     */
    val expiredTimeTip: String?,
    @Json(name = "images")
    val images: List<Media>?,
    @Json(name = "buyer")
    val buyer: BasicUser,
    @Json(name = "artist")
    val artist: BasicUser,
    @Json(name = "target_order")
    val relatedOrder: DonateRelatedOrder,
    @Json(name = "timeline")
    val records: List<RecordItem>?,
    @Json(name = "content_tag")
    val contentTags: List<String>?,
    @Json(name = "add_time")
    val createTimeSeconds: Long?,           // 下单时间
    @Json(name = "artist_pay_rate")
    /**
     * 画师服务费比例
     */
    val sellerServiceFeePercent: String?,
    @Json(name = "artist_service_fee")
    /**
     * 画师服务费（单位：分）
     */
    val sellerServiceFeeCents: Long?,
    @Json(name = "original_service_fee")
    /**
     * 大额打赏服务费减免前的服务费（单位：分）
     */
    val serviceFeeBeforeBigAmountDiscountCents: Long?,
)
