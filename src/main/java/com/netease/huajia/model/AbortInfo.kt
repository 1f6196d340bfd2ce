/*
 * Moshi model for a JSON object with a tip title and detail, the user it came from, and a reason
 * with its type description, text and images.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * hasReason is the only non-null field, so the generated adapter throws if has_abort_detail is
 * missing or null.
 */
@JsonClass(generateAdapter = true)
data class AbortInfo(
    @Json(name = "tip_title")
    val tipTitle: String?,
    @Json(name = "tip_detail")
    val tipDetail: String?,
    @Json(name = "has_abort_detail")
    val hasReason: Boolean,
    @Json(name = "from_user_name")
    val fromUser: String?,
    @Json(name = "from_user_avatar")
    val fromUserAvatar: String?,
    @Json(name = "reason_type_desc")
    val reasonType: String?,
    @Json(name = "reason")
    val reasonDesc: String?,
    @Json(name = "images")
    val reasonImages: List<String>?,
)
