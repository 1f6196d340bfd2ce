/*
 * Carries image URLs, a shape type, the floats w, h, x, y and rotate, and a flip flag, and
 * presents them as a ProductDetail. originUrl, coverImage, frontUrl and maskUrl are required
 * strings, while the white ink, hole and background URLs and the cover size may be null.
 */
package com.netease.huajia.physical_base.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import app.json2.JsonUtil
import app.json2.ProductDetail

/**
 * shapeType and isHorizontalFlipped fall back to 0 and false when a constructor call leaves them
 * out, and every other property must be passed.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class AcrylicCustomize(
    @Json(name = "origin_url")
    val originUrl: String,
    @Json(name = "cover_image")
    val coverImage: String,
    @Json(name = "cover_image_width")
    val coverImageWidthPx: Int?,
    @Json(name = "cover_image_height")
    val coverImageHeightPx: Int?,
    @Json(name = "front_url")
    val frontUrl: String,
    @Json(name = "mask_url")
    val maskUrl: String,
    @Json(name = "white_ink_url")
    val whiteInkUrl: String?,
    @Json(name = "hole_url")
    val holeUrl: String?,
    @Json(name = "background_url")
    val backgroundUrl: String?,
    @Json(name = "shape_type")
    val shapeType: Int = 0,
    @Json(name = "w")
    val w: Float,
    @Json(name = "h")
    val h: Float,
    @Json(name = "x")
    val x: Float,
    @Json(name = "y")
    val y: Float,
    @Json(name = "rotate")
    val rotate: Float,
    @Json(name = "is_horizontal_flipped")
    val isHorizontalFlipped: Boolean = false
) : ProductDetail {
    /**
     * This is rebuilt on each read from JsonUtil.toJson of the whole object.
     */
    override val displayName: String
        get() = JsonUtil.toJson(this)

    /**
     * Only coverImage and its size feed the Media, and the other URLs are not used.
     */
    override val media: Media
        get() = Media(
            url = coverImage,
            imageWidth = coverImageWidthPx,
            imageHeight = coverImageHeightPx
        )
}
