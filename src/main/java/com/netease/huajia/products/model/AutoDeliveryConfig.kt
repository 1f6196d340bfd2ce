/*
 * Holds the upload count limit and the per-file size limit for automatic delivery.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoDeliveryConfig(
    @Json(name = "max_count") val uploadMaxCount: Int,
    @Json(name = "single_max_size") val maxSingleFileSize: Long
)
