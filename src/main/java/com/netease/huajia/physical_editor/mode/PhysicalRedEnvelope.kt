package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 线下印刷 红包印刷样式 info, 全部字段都是 readonly
 */
@JsonClass(generateAdapter = true)
data class PhysicalRedEnvelope(
    @Json(name = "width") val width: Int,
    @Json(name = "height") val height: Int,
)
