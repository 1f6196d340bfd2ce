/*
 * Holds a preset budget tag with a title, a numeric range and an optional note.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectBudgetQuicklyTag(
    @Json(name = "title")
    val title: String,
    @Json(name = "range")
    val range: List<Long>,
    @Json(name = "note")
    val description: String?,
){

    /**
     * With range [100, 500], min is 100 and max is 500; an empty or one-element range gives null
     * for both.
     */
    val min: Long?
        get() =  if (range.size > 1) range[0] else null

    val max: Long?
        get() =  if (range.size > 1) range[1] else null
}
