/*
 * Holds a cover image URL with an optional pixel size, a required front CardImageCustomize and an
 * optional back one, and exposes them through ProductDetail.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.json2.JsonUtil
import app.json2.ProductDetail

@Parcelize
@JsonClass(generateAdapter = true)
data class AcrylicCardCustomize(
    @Json(name = "cover_image")
    val coverImage: String,
    @Json(name = "cover_image_width")
    val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height")
    val coverImageHeightPx: Int?,
    @Json(name = "front_image")
    val frontImage: CardImageCustomize,
    @Json(name = "back_image")
    val backImage: CardImageCustomize?
) : ProductDetail {
    /**
     * This is recomputed on every read by passing the whole object, front and back images
     * included, to JsonUtil.toJson, and nothing is cached.
     */
    override val displayName: String
        get() = JsonUtil.toJson(this)

    /**
     * A new Media is built on each read, null width or height pass straight through, and the front
     * and back images play no part.
     */
    override val media: Media
        get() = Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )
}
