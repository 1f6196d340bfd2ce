/*
 * Describes one page of artist browsing history as read from JSON: the artist list, whether
 * another page exists, and optional extras.
 */
package com.netease.huajia.browsing_history.model

import app.util4.HasMorePayload
import com.netease.huajia.artists.model.Artist
import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistBrowsingHistoriesPayload(
    @Json(name = "artist_list")
    val artists:List<Artist>,
    @Json(name = "has_more")
    override val hasMore: Boolean,
    @Json(name = "extras")
    val extras:Extras?
):HasMorePayload{
    /**
     * Both extras fields are nullable, so an extras object with either key missing or set to null
     * still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "can_save_draft")
        val canSaveDraft:Boolean?,
        @Json(name = "invite_white_list_alert")
        val commissionInvitedWhitelistIntroDialogData:CommissionInvitedWhitelistIntroDialogData?
    )
}
