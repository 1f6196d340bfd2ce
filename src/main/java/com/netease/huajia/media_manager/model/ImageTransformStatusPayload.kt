/*
 * Models the progress part of a status reply as a list of entries, each wrapping the
 * ImageConversion found under the public_image key.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 *  <p>
 *     判断图片处理是否完成的回复结果中的 `progress` 部分的 api 模型
 * </p>
 */
@JsonClass(generateAdapter = true)
data class ImageTransformStatusPayload(
    @Json(name = "progress") val statusList: List<ImageTransformStatus>
)
{
    @JsonClass(generateAdapter = true)
    data class ImageTransformStatus(
        @Json(name = "public_image") val publicImage: ImageConversion
    )
}
