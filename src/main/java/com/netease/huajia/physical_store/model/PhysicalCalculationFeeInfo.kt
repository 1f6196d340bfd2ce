/*
 * Holds a fee calculation read from JSON: three required Long amounts keyed service_fee, sku_price
 * and result_price, an optional free_of_server_fee tip, and a required shipping text.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhysicalCalculationFeeInfo(
    @Json(name = "service_fee") val platformFeeCents: Long,
    @Json(name = "sku_price") val costPriceCents: Long,
    @Json(name = "result_price") val sellerSalaryCents: Long,
    @Json(name = "free_of_server_fee") val freeFeeTips: String?,
    @Json(name = "shipping_fee_desc") val shippingFeeText: String
)
