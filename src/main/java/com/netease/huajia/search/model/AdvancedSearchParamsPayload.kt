/*
 * Carries the tag lists allowed as preferred and refused labels plus a maximum label count; all
 * three are required when read from JSON.
 */
package com.netease.huajia.search.model

import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdvancedSearchParamsPayload(
    @Json(name = "valid_prefer_labels") val validPreferLabels: List<Tag>,
    @Json(name = "valid_refuse_labels") val validRefuseLabels: List<Tag>,
    @Json(name = "max_label_count") val maxLabelCount: Int,
)
