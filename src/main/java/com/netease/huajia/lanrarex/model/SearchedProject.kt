/*
 * A project returned by search, decoded from JSON whose snake_case keys map to Kotlin property
 * names. Every field is required except the cover URL and the publish type, which may be null. The
 * project also serves as a paging item whose identity is its id.
 */
package com.netease.huajia.lanrarex.model

import workflow.model.AccountType as BusinessPublishType
import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchedProject(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "work_desc")
    val description: String,
    @Json(name = "end_date")
    val deadlineDate: String,
    @Json(name = "min_price")
    val minPriceCny: Long,
    @Json(name = "max_price")
    val maxPriceCny: Long,
    @Json(name = "show_tags")
    val tags: List<String>,
    @Json(name = "cover_image_url")
    val coverUrl: String?,
    @Json(name = "employer_type")
    val businessPublishType: BusinessPublishType?,
): Identifiable {
    /**
     * Returns id unchanged, so the paging identity is the JSON id field.
     */
    override val pagingItemId: String
        get() = id
}
