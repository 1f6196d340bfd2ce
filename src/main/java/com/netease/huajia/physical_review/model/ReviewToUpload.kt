/*
 * Describes one review to send: the item id, an integer score, attached media and optional text,
 * with JSON keys set by the Json annotations.
 */
package com.netease.huajia.physical_review.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewToUpload(
    @Json(name = "item_id")
    val goodsId: String,
    @Json(name = "score")
    val score: Int,
    @Json(name = "images")
    val images: List<Media>,
    @Json(name = "content")
    val content: String?,
)
