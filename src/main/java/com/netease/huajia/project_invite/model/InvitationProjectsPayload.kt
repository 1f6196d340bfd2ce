/*
 * Wraps the list of invitation projects carried under the commission_list key.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class InvitationProjectsPayload(
    @Json(name = "commission_list") val projects: List<InvitationProject>
)
