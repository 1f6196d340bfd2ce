/*
 * Carries five nullable watcher settings under the short JSON names min_version, merge_window,
 * field_limit, batch_limit and compression; any of them missing from the JSON stays null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DalrerexFileWatcherConfig(
    @Json(name = "min_version") val minEnabledVersion: Int?,
    @Json(name = "merge_window") val mergeWindowSizeMillisRaw: Long?,
    @Json(name = "field_limit") val fieldLimitRaw: Int?,
    @Json(name = "batch_limit") val batchLimitRaw: Int?,
    @Json(name = "compression") val compressionRaw: Boolean?
)
