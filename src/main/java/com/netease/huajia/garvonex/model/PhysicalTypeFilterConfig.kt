package com.netease.huajia.garvonex.model

import com.netease.huajia.core.model.filter.QuicklyFilterTag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The physical goods type filters (napp/physical/goods/filters): the quick filter tags of the type selector. */
@JsonClass(generateAdapter = true)
data class PhysicalTypeFilterConfig(
    @Json(name = "shortcut") val quicklyFilterTags: List<QuicklyFilterTag>?,
)
