package com.netease.huajia.core.network.response

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The alert a server response may carry: a title and text with optional cancel and confirm
 * buttons, each with the action it triggers.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ResponseAlert(
    @Json(name = "title") val title: String?,
    @Json(name = "desc") val desc: String?,
    @Json(name = "cancel_action") val cancelAction: String?,
    @Json(name = "cancel_button_text") val cancelButtonText: String?,
    @Json(name = "confirm_action") val confirmAction: String?,
    @Json(name = "confirm_button_text") val confirmButtonText: String?,
) : Parcelable
