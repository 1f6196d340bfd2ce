/*
 * A page of CustomTagUser entries with an optional total count and a non-null has_more flag
 * exposed through HasMorePayload.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.util4.HasMorePayload

@JsonClass(generateAdapter = true)
data class CustomUserListPayload(
    @Json(name = "user_list") val userList: List<CustomTagUser>,
    @Json(name = "user_count") val userCount: Int?,
    @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
