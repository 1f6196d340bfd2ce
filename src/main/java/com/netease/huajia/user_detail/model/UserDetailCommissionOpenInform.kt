/*
 * Holds one commission-opening entry read from JSON. The @Json names map keys to properties, and
 * only id is non-null. The @JsonClass flag makes Moshi use
 * UserDetailCommissionOpenInformJsonAdapter for this class.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDetailCommissionOpenInform(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String?,
    @Json(name = "open_time")
    val openInvitedTsSeconds: Long?,
    @Json(name = "count_desc")
    val countDesc: String?,
    @Json(name = "skin")
    val skin: PriteNexSkin?,
    @Json(name = "price_item_images")
    val priceItemImages: List<Media>?
)
