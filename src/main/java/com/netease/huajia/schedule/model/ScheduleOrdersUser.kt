package com.netease.huajia.schedule.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status2.PeriodStatus

/**
 * 订单所关联的用户信息。
 */
@JsonClass(generateAdapter = true)
data class ScheduleOrdersUser(
    @Json(name = "uid") val uid: String?,
    @Json(name = "name") val name: String,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "avatar_pendant") val avatarFrame: String?,
    @Json(name = "vip_status") val vipStatus: PeriodStatus? = null,
    @Json(name = "name_color") val nameColorHex: String? = null,
    @Json(name = "name_color_dark") val nameColorDarkHex: String? = null,
)
