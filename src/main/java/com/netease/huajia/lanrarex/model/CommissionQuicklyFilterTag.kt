/*
 * Describes a quick filter tag read from JSON: a required title, plus an optional location, query
 * parameters and style, with getters that reach into the optional location.
 */
package com.netease.huajia.lanrarex.model

import com.netease.huajia.core.model.tag.PreferencesStyle
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionQuicklyFilterTag(
    @Json(name = "path") val quicklyFilterLocation: QuicklyFilterLocation?,
    @Json(name = "title") val title: String,
    @Json(name = "query") val query: Map<String, String>?,
    @Json(name = "style") val style: PreferencesStyle?
) {
    /**
     * Both getters return null when the path object is absent.
     */
    fun getPathValue() = quicklyFilterLocation?.value
    fun getPathTabId() = quicklyFilterLocation?.tabId

    @JsonClass(generateAdapter = true)
    data class QuicklyFilterLocation(
        @Json(name = "value") val value: String,
        @Json(name = "tab_id") val tabId: String
    )
}
