package com.netease.huajia.projects.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 费用
 */
@JsonClass(generateAdapter = true)
data class ServiceFeeInfoPayload(
    /**
     * 服务费比例
     */
    @Json(name = "pay_rate")
    val demanderServiceFeePercent: String,
    /**
     * 当前服务费金额（分）
     */
    @Json(name = "service_fee")
    val demanderServiceFeeCentsAfterNegotiation: Long,
    /**
     * 实际支付价格（分）
     */
    @Json(name = "pay_price")
    val demanderPayAmountCentsAfterNegotiation: Long,
    /**
     * 画手实际到账费用
     */
    @Json(name = "real_result_price")
    val artistActualSalaryCentsAfterNegotiation: Long,
    /**
     * 询价前现付服务费金额（分），可为空
     */
    @Json(name = "current_service_fee")
    val demanderServiceFeeCentsBeforeNegotiation: Long?,
    /**
     * 询价前现付订单总金额（分），可为空
     */
    @Json(name = "current_pay_price")
    val demanderPayAmountCentsBeforeNegotiation: Long?,
    /**
     * 该订单的活动优惠券 id
     */
    @Json(name = "privilege_id")
    val privilegeId: String?,
    /**
     * 该订单的活动优惠券名称
     */
    @Json(name = "privilege_name")
    val privilegeCouponName: String?,
    /**
     * 活动文案
     */
    @Json(name = "invite_price_tip")
    val invitePriceTip: String?,
)
