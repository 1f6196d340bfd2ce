/*
 * Optional display extras; both name color fields default to null, so UserExtrasJsonAdapter tracks
 * whether their keys appeared before choosing a constructor.
 */
package com.netease.huajia.core.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

@JsonClass(generateAdapter = true)
data class UserExtras(
    @Json(name = "avatar_frame")
    val avatarFrame: String?,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null
)
