/*
 * Holds a size limit, an optional tip string and max_MB, all read from JSON. An absent max_MB
 * becomes 20.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtworkConfig(
    @Json(name = "max_size") val maxSize: Long,
    /**
     * 上传大小超限提示
     */
    @Json(name = "oversize_tip") val oversizeTips: String?,
    /**
     * 最大上传尺寸
     */
    @Json(name = "max_MB") val maxMB: Int = 20,
)
