/*
 * Holds the negotiated service-fee figures for a project as Moshi maps them from JSON: a fee
 * percentage kept as a string, three required cent amounts after negotiation, and two nullable
 * amounts from before it.
 */
package com.netease.huajia.project_negotiation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi finds the generated ServiceFeeInfoPayloadJsonAdapter for this class by its name.
 */
@JsonClass(generateAdapter = true)
data class ServiceFeeInfoPayload(
    // 平台抽成比例，百分比
    @param:Json(name = "pay_rate")
    val demanderServiceFeePercent: String,
    // 协商后平台抽成，单位：分
    @param:Json(name = "service_fee")
    val demanderServiceFeeCentsAfterNegotiation: Long,
    // 协商后的需求方支付金额
    @param:Json(name = "pay_price")
    val demanderPayAmountCentsAfterNegotiation: Long,
    // 协商后的画师实际收入
    @param:Json(name = "real_result_price")
    val artistActualSalaryCentsAfterNegotiation: Long,
    // 协商前的平台抽成，单位：分
    @param:Json(name = "current_service_fee")
    val demanderServiceFeeCentsBeforeNegotiation: Long?,
    // 协商前的需求方支付金额，单位：分
    @param:Json(name = "current_pay_price")
    val demanderPayAmountCentsBeforeNegotiation: Long?,
)
