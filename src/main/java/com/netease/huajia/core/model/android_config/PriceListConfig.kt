/*
 * Holds the allowed minimum and maximum aspect ratios for price-list images, both nullable floats
 * read from camel-cased JSON keys.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriceListConfig(
    // 价格表图片-允许的最小宽高比
    @Json(name = "min_aspectRatio")
    val imageMinAspectRatioRaw: Float?,
    // 价格表图片-允许的最大宽高比
    @Json(name = "max_aspectRatio")
    val imageMaxAspectRatioRaw: Float?,
)
