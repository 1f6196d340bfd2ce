/*
 * Serializable JSON model for one commission plan step, with a Moshi-generated adapter and three
 * required fields.
 */
package com.netease.huajia.commission_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class CommissionPlan(
    @Json(name = "step")
    val step: Int,
    @Json(name = "pay_percent")
    val payPercent: Int,
    @Json(name = "name")
    val name: String
): Serializable
