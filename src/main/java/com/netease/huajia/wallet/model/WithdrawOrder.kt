/*
 * Maps JSON keys to WithdrawOrder properties. id, result_price and add_time are non-null without
 * defaults, so Moshi decoding needs them present, while project, goods and 8s38xa_orderType may be
 * null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import merchant.onboarding.SubjectType

@JsonClass(generateAdapter = true)
data class WithdrawOrder(
    @Json(name = "id")
    val id: String,
    @Json(name = "result_price")
    val finalPriceCents: Long,
    @Json(name = "add_time")
    val timeSeconds: Long,
    @Json(name = "project")
    val project: WithdrawProject?,
    @Json(name = "goods")
    val product: WithdrawProduct?,
    @Json(name = "8s38xa_orderType")
    val orderType: SubjectType?,
)
