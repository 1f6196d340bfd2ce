/*
 * Holds one page of published projects from the "commissions" key, plus an "extra" object whose
 * project_publish_count may be null.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PublishedProjectListPayload(
    @Json(name = "commissions")
    val projects: List<PublishedProject>,
    @Json(name = "extra")
    val extra: Extra,
) {
    @JsonClass(generateAdapter = true)
    data class Extra(
        @Json(name = "project_publish_count")
        val oldProjectPublishedBadgeCount: Int?,
    )
}
