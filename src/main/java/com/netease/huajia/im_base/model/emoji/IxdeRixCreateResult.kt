package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.emoji.MemeUseResult

/**
 * 创建/保存自定义表情的结果。
 *
 * @property resultCode     结果码
 * @property resultCodeDesc 结果描述
 */
@JsonClass(generateAdapter = true)
data class IxdeRixCreateResult(
    @Json(name = "result_code")
    val resultCode: MemeUseResult?,
    @Json(name = "result_code_desc")
    val resultCodeDesc: String?,
)
