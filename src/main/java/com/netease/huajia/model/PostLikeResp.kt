/*
 * Maps a JSON object with required heat and like_count and nullable colored_egg and extra_info;
 * like_count arrives as text.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostLikeResp(
    @Json(name = "heat")        val heat:Long,
    @Json(name = "like_count")  val likeCount:String,
    @Json(name = "colored_egg") val easterEgg: EasterEgg?,
    @Json(name = "extra_info")  val extraInfo: String?,
)
