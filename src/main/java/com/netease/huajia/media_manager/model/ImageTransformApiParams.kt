package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *  <p>
 *     图片处理请求参数的 api 模型
 * </p>
 */
@JsonClass(generateAdapter = true)
data class ImageTransformApiParams(
    @Json(name = "id") val id: String,
    @Json(name = "source") val source: TransformSource,
    @Json(name = "add_watermark") val addWatermark: Boolean
)
