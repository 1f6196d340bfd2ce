/*
 * Holds a plain artist search result: the artists plus optional extras carrying a draft-saving
 * flag and data for the invited-whitelist intro dialog. No field has a default, so extras must
 * appear in JSON, possibly as null.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistsSearchPayload(
    @Json(name = "artist_list")
    val artists: List<Artist>,
    @Json(name = "extras")
    val extras: Extras?,
) {
    /**
     * Both fields are nullable without defaults, so each key must be present but may hold null.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "can_save_draft")
        val canSaveDraft: Boolean?,
        @Json(name = "invite_white_list_alert")
        val commissionInvitedWhitelistIntroDialogData: CommissionInvitedWhitelistIntroDialogData?,
    )
}
