/*
 * Groups three settings under their JSON keys; each is nullable, so a response may leave out any
 * of them.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserSetting(
    @Json(name = "commission_invited_switch") val projectInviteSetting: ProjectInviteSetting?,
    @Json(name = "sms_notify") val smsNotifySetting: SmsNotifySetting?,
    @Json(name = "commission_manual_rec") val projectRecommend: ProjectRecommendSetting?
)
