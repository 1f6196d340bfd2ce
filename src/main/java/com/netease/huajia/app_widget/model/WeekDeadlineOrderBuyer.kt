/*
 * Moshi-mapped buyer of an order; uid and avatarPendant are nullable, while name and avatar are
 * declared non-null.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WeekDeadlineOrderBuyer(
    @Json(name = "uid") val uid: String?,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "avatar_pendant") val avatarPendant: String?,
)
