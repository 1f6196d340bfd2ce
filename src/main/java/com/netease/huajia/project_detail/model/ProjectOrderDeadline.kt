/*
 * Holds a from and to deadline pair as Long values, an id and an optional hint text, mapped to
 * JSON keys through @Json names.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectOrderDeadline(
    @Json(name = "from_deadline")
    val originalDeadlineTsSeconds: Long,
    @Json(name = "to_deadline")
    val newDeadlineTsSeconds: Long,
    @Json(name = "id")
    val deadlineId: String,
    @Json(name = "interval_hint")
    val deadlineDiffText: String?,
) {
    companion object
}
