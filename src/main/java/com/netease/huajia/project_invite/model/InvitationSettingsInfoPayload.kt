/*
 * Wraps InvitationSettings under the commission_invite_setting key, and because the property is
 * non-null that key is required when reading.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.core.model.project.InvitationSettings

@JsonClass(generateAdapter = true)
data class InvitationSettingsInfoPayload(
    @Json(name = "commission_invite_setting") val invitationSettings: InvitationSettings
)
