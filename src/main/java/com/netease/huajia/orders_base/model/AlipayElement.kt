/*
 * Data model holding one required order_info string, parcelled through its SealedParcelable base
 * and read from JSON by a generated adapter.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.order.file.SealedParcelable

@JsonClass(generateAdapter = true)
@Parcelize
data class AlipayElement(
    @Json(name = "order_info") val orderInfo: String
): SealedParcelable()
