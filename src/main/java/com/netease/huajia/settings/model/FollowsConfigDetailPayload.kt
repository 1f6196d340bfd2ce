/*
 * Holds the follow_visibility scope read from JSON; it stays null when the key is absent.
 */
package com.netease.huajia.settings.model

import app.options.VisibilityScope
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowsConfigDetailPayload(
    @Json(name = "follow_visibility")
    val followsFansVisibility: VisibilityScope?
)
