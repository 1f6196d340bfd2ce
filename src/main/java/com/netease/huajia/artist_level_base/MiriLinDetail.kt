package com.netease.huajia.artist_level_base

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * The detail shown for an artist level tag: its title, light/dark backgrounds and icons, the
 * subject colour and the notes listed under it.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class MiriLinDetail(
    @Json(name = "title")
    val title: String,
    @Json(name = "bg_url")
    val bgUrl: String,
    @Json(name = "bg_url_dark")
    val bgUrlDark: String,
    @Json(name = "bg_icon")
    val bgIconUrl: String,
    @Json(name = "bg_icon_dark")
    val bgIconUrlDark: String,
    @Json(name = "tag_icon")
    val tagIconUrl: String,
    @Json(name = "star_icon")
    val starIconUrl: String?,
    @Json(name = "subject_color")
    val subjectColor: String,
    @Json(name = "note_list")
    val notes: List<String>,
) : Parcelable
