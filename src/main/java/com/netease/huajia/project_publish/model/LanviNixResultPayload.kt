/*
 * Describes the result JSON object: a required commission carrying an id, an optional invite
 * carrying a pre-publish flag, and an optional scheduled delivery text, each property bound to its
 * JSON key through Moshi annotations.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanviNixResultPayload(
    @Json(name = "commission")
    val project: Project,
    @Json(name = "invite")
    val invitation: Invitation?,
    @Json(name = "scheduled_delivery_ret_doc")
    val scheduledDeliveryRetDoc: String?,
) {
    @JsonClass(generateAdapter = true)
    data class Project(
        @Json(name = "id")
        val id: String,
    )

    @JsonClass(generateAdapter = true)
    data class Invitation(
        @Json(name = "is_pre_publish")
        val isPrePublish: Boolean,
    )
}
