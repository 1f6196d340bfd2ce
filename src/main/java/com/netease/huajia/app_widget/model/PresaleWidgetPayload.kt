/*
 * Holds the presale widget's two required lists, mapped from snake_case JSON keys.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PresaleWidgetPayload(
    @Json(name = "recent_scheduled_sale_goods") val recentScheduledSaleGoods: List<ScheduleSaleGood>,
    @Json(name = "recent_open_invite_artists") val recentOpenInviteArtists: List<OpenInviteArtist>,
)
