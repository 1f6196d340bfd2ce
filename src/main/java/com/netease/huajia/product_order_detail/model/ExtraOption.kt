/*
 * Maps one extra option entry of order JSON through a Moshi-generated adapter; every field is
 * nullable, so any key may be absent, and amount and subtotal are read as Long.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.translation.model.Translations

@JsonClass(generateAdapter = true)
data class ExtraOption(
    @Json(name = "id") val id: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "name_translations") val nameTranslations: Translations?,
    @Json(name = "amount") val amountCents: Long?,
    @Json(name = "quantity") val quantity: Int?,
    @Json(name = "subtotal") val subtotalCents: Long?,
)
