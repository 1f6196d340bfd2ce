/*
 * Pairs a ProjectInvitePreference read from invite_preference with the can_save_draft flag; both
 * properties are non-null.
 */
package com.netease.huajia.project_invite.model

import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationPreferencePayload(
    @Json(name = "invite_preference") val projectInvitePreference: ProjectInvitePreference,
    @Json(name = "can_save_draft") val canISaveDraft: Boolean,
) {
    companion object
}
