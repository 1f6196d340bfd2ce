/*
 * Holds the employer's view of a station's artist list, with applicant and chosen-artist counts,
 * the artists themselves and tag data for their applications.
 */
package com.netease.huajia.model

import com.netease.huajia.project_station_detail.employer.model.EmployerStationArtist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * canStartProject has no JSON name, so when it is not supplied it is derived from countChoice: a
 * choice_count of 0 gives false, and 2 gives true. A missing withdraw_count becomes 0.
 */
@JsonClass(generateAdapter = true)
data class StationArtistListResp(
    @Json(name = "apply_count") val countApply: Int,
    @Json(name = "choice_count") val countChoice: Int,
    val canStartProject: Boolean = countChoice > 0,
    @Json(name = "artist_list") val list: List<EmployerStationArtist>,
    @Json(name = "new_apply") val countNewApply: Int,
    @Json(name = "withdraw_count") val countNewRecall: Int = 0,
    @Json(name = "apply_data") val applyData: List<ArtistTagInfo>,
)
