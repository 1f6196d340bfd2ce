/*
 * One page of roll products, together with the has_more flag required by HasMorePayload.
 */
package com.netease.huajia.my_roll.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class RollProductsPayloads(
        @Json(name = "goods_list") val rollProducts: List<RollProduct>?,
        @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
