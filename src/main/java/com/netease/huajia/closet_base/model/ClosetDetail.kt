/*
 * Carries id, name, priceCents and goodsList, which @Json binds to the JSON keys id, name, price
 * and items.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetDetail(@Json(name = "id") val id: String,
                        @Json(name = "name") val name: String,
                        @Json(name = "price") val priceCents: Long,
                        @Json(name = "items") val goodsList: List<ClosetGoods>)
