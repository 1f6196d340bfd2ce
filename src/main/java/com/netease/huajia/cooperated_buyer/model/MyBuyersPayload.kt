/*
 * Holds one page of buyers with the overall buyer tag list, the rebuy tag and a has_more flag,
 * with JSON keys mapped through @Json names.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class MyBuyersPayload(
        @Json(name = "buyer_list") val buyers: List<MyBuyer>,
        @Json(name = "buyer_labels") val customBuyerTotalTags: List<RemoteZalvaTro>?,
        @Json(name = "has_more") override val hasMore: Boolean,
        @Json(name= "rebuy_label") val eternalLoveTag: EternalLoveTag?
) : HasMorePayload
