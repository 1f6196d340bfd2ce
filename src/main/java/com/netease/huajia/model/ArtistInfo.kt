/*
 * Holds an artist's uid, accid, name and nullable avatar, which Moshi decodes from the JSON keys
 * of the same names.
 */
package com.netease.huajia.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtistInfo(

    @Json(name = "uid")
    val uid: String,

    @Json(name = "accid")
    val accid: String,

    @Json(name = "name")
    val name: String,

    @Json(name = "avatar")
    val avatar: String?
)
