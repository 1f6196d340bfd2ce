/*
 * Holds the contents of a dialog: an optional title and message, required confirm and cancel
 * button titles, and an optional action for each button read from its own key.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageActionDialogData(
    @Json(name = "title")
    val title: String?,
    @Json(name = "message")
    val message: String?,
    @Json(name = "confirm_title")
    val confirmTitle: String,
    @Json(name = "confirm_action")
    val confirmAction: MessageActionDialogAction?,
    @Json(name = "cancel_title")
    val cancelTitle: String,
    @Json(name = "cancel_action")
    val cancelAction: MessageActionDialogAction?,
)
