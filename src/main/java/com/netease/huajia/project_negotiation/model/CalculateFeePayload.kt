/*
 * Holds one negotiation fee calculation read from JSON: the demander's service-fee rate as text,
 * which is required, and three optional amounts in cents.
 */
package com.netease.huajia.project_negotiation.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalculateFeePayload(
    @Json(name = "pay_rate") val demanderServiceFeePercent: String,
    @Json(name = "final_pay_price") val payAmountCentsAfterNegotiation: Long?,
    @Json(name = "final_refund_money") val refundAmountCentsAfterNegotiation: Long?,
    @Json(name = "real_result_price") val artistActualSalaryCentsAfterNegotiation: Long?,
)
