/*
 * Moshi-parsed image URLs for the liked and not-yet-liked icon states; either may be null.
 */
package com.netease.huajia.artworks_base.model

import androidx.compose.ui.unit.dp
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeIconConfig(
    @Json(name = "like_img")
    val likedUrl: String?,
    @Json(name = "unlike_img")
    val waitToLikeUrl: String?,
) {
    companion object {
        /**
         * Fixed icon size, not read from JSON.
         */
        val likeIconSizeDp = 28.dp
    }
}
