/*
 * Nullable title, description and confirm-button text for a dialog, read from snake_case JSON keys
 * through a Moshi-generated adapter.
 */
package com.netease.huajia.artists.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommissionInvitedWhitelistIntroDialogData(
    @Json(name = "title") val title: String?,
    @Json(name = "desc") val description: String?,
    @Json(name = "confirm_button_text") val confirmButtonText: String?
)
