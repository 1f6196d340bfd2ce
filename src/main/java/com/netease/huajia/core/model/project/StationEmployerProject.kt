/*
 * Holds one employer project row, mapped from snake_case JSON keys through the Json annotations,
 * with an adapter generated for it. Two values are derived from the constructor fields when an
 * instance is created. The row supplies its id as its paging key.
 */
package com.netease.huajia.core.model.project

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationEmployerProject(
    @Json(name = "name") val name: String,
    @Json(name = "end_date") val endDate: String,
    @Json(name = "max_price") val maxPrice: Int,
    @Json(name = "min_price") val minPrice: Int,
    @Json(name = "id") val id: String,
    @Json(name = "status") val status: Int,
    @Json(name = "status_desc") val statusDesc: String,
    @Json(name = "apply_count") val applyCount: Int,
    @Json(name = "choice_count") val choiceCount: Int,
    @Json(name = "end_days") val endDays: Int?,
    @Json(name = "has_new_progress") val hasNewProgress: Int,
    @Json(name = "need_finish") val canSetFinish: Boolean?,
) : Identifiable {
    // Delayed when the remaining days are negative
    var isDelay: Boolean = endDays?.let { it < 0 } ?: false

    /**
     * True only when hasNewProgress is exactly 1, so 0, 2 or -1 all give false.
     */
    val hasNewProgressFlag = hasNewProgress == 1

    /**
     * Returns the same id string that came from the JSON "id" key.
     */
    override val pagingItemId: String get() {
        return id
    }
}
