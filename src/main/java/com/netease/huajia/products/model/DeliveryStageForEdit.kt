/*
 * One editable delivery stage from JSON: a required name, with pay percent and default flag null
 * when absent.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveryStageForEdit(
    @Json(name = "name") val name: String,
    @Json(name = "pay_percent") val payPercent: String? = null,
    @Json(name = "default") val isDefault: Boolean? = null
)
