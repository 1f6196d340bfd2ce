package com.netease.huajia.im_base.model.emoji

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 自定义表情列表。
 *
 * @property memes 表情列表
 */
@JsonClass(generateAdapter = true)
data class IxdeRixListPayload(
    @Json(name = "list")
    val memes: List<IxdeRix>,
)
