/*
 * Groups the artist info, employer, project, plans and order returned for one artist-side station
 * detail, mapping each snake_case JSON key to a property.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistStationDetailResp(
    @Json(name = "artist_info")
    val artistInfo: ArtistInfo,
    @Json(name = "employer")
    val employer: ProjectEmployer,
    @Json(name = "project")
    val project: ProjectInfo,
    @Json(name = "plans")
    val plans: List<Plan>,
    @Json(name = "order")
    val order: OrderInfo,
)
