package com.netease.huajia.product_channel_audit.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A product awaiting a channel audit vote, as ProductForAuditJsonAdapter reads it: the four
 * strings are required, description_images may be absent or null.
 */
@JsonClass(generateAdapter = true)
data class ProductForAudit(
    @Json(name = "vote_id")
    val auditId: String,
    @Json(name = "show_name")
    val subChannelShowName: String,
    @Json(name = "goods_id")
    val productId: String,
    @Json(name = "goods_name")
    val productName: String,
    @Json(name = "description_images")
    val descriptionImages: List<Media>? = null,
)
