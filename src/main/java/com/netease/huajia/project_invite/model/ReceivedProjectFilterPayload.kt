/*
 * Holds the filter choices for received projects as two optional label lists, each label carrying
 * a title, a value and an optional default flag, all mapped from snake_case keys by Moshi.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceivedProjectFilterPayload(
    @Json(name = "invite_scope") val inviteScopeLabels: List<Label>?,
    @Json(name = "order_by") val orderByLabels: List<Label>?,
) {
    @JsonClass(generateAdapter = true)
    data class Label(
        @Json(name = "title") val title: String,
        @Json(name = "value") val value: String,
        @Json(name = "default") val default: Boolean?,
    )
}
