/*
 * Holds the commission-process payload: optional message text, plus a required Commission record
 * that identifies the commission, its buyer, its price and its cover image.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionProcessMsgData(
    @Json(name = "msg") val msg: String?,
    @Json(name = "commission") val commission: Commission,
) : CustomMessageBase() {
    @JsonClass(generateAdapter = true)
    data class Commission(
        @Json(name = "commission_id") val id: String,
        @Json(name = "name") val name: String,
        @Json(name = "buyer_id") val demanderId: String,
        @Json(name = "price") val priceCents: Long?,
        @Json(name = "cover_url") val coverUrl: String?,
    )
}
