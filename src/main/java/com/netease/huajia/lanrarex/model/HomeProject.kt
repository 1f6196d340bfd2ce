/*
 * Models one project entry for a paged home list: Moshi maps the snake_case JSON keys onto these
 * fields, and the entry's paging identity comes from its id.
 */
package com.netease.huajia.lanrarex.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import workflow.model.AccountType as BusinessPublishType

@JsonClass(generateAdapter = true)
data class HomeProject(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "work_desc") val description: String,
    @Json(name = "end_date") val deadlineTsSecs: Long,
    @Json(name = "min_price") val minPriceCny: Long?,
    @Json(name = "max_price") val maxPriceCny: Long,
    @Json(name = "show_tags") val tags: List<String>,
    @Json(name = "cover_image_url") val coverUrl: String?,
    @Json(name = "employer_type") val businessPublishType: BusinessPublishType?,
) : Identifiable {
    /**
     * Returns id unchanged, so the paging key always equals the JSON "id" value.
     */
    override val pagingItemId: String get() = id
}
