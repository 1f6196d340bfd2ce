/*
 * Models the login response: a required session, a nullable VIP status, and light and dark name
 * color hex strings that default to null.
 */
package com.netease.huajia.login.network

import app.status2.PeriodStatus
import com.netease.huajia.core.model.user.Session
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResp(
    @Json(name = "session")
    val session: Session,
    @Json(name = "vip_status")
    val vipStatus: PeriodStatus?,
    @Json(name = "name_color")
    val nameColorHex: String? = null,
    @Json(name = "name_color_dark")
    val nameColorDarkHex: String? = null,
)
