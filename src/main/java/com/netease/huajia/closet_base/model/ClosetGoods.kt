/*
 * Holds id, name, priceCents and coverImage, which @Json binds to the JSON keys id, name, price
 * and cover_image.
 */
package com.netease.huajia.closet_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClosetGoods(@Json(name = "id") val id: String,
                       @Json(name = "name") val name: String,
                       @Json(name = "price") val priceCents: Long,
                       @Json(name = "cover_image") val coverImage: Media) {
    companion object
}
