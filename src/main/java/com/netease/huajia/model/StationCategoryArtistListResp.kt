/*
 * Holds a station's artists split into three lists, plus a count of new applications.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * inviteList elements are typed Any, so its entries carry no structure here, while the begin and
 * workstation lists both use StationWorkingArtist.
 */
@JsonClass(generateAdapter = true)
data class StationCategoryArtistListResp(
    @Json(name = "invite_list") val inviteList: List<Any>,
    @Json(name = "begin_list") val beginList: List<StationWorkingArtist>,
    @Json(name = "workstation_list") val stationList: List<StationWorkingArtist>,
    @Json(name = "new_apply") val countNewApply: Int,
)
