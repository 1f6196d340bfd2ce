/*
 * Holds optional guide-dialog data read from "publish_commission_open_notice_tips". A missing key
 * or a JSON null leaves it null.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InvitationSettingsUpdatePayload(
    @Json(name = "publish_commission_open_notice_tips")
    val openInformGuideDialogData: PriteNexGuideDialogData?,
)
