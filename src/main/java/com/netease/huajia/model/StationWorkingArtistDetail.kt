/*
 * Moshi-generated adapter reads the artist identity nested under detail in StationWorkingArtist;
 * all four fields are required non-null strings.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationWorkingArtistDetail(
    @Json(name = "uid")
    val uid: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "avatar")
    val avatar: String,
    @Json(name = "accid")
    val accid: String,
) {
    companion object {
    }
}
