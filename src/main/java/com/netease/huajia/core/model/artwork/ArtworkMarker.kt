/*
 * Holds a marker attached to an artwork: a required title and two required colour hex strings,
 * plus an optional icon URL and tips. Each is mapped to a snake_case JSON key and made Parcelable
 * through @Parcelize.
 */
package com.netease.huajia.core.model.artwork

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ArtworkMarker(
        @Json(name = "title")
        val title: String,
        @Json(name = "title_color")
        val titleColorHex: String,
        @Json(name = "bg_color")
        val bgColorHex: String,
        @Json(name = "icon")
        val iconUrl: String?,
        @Json(name = "tips")
        val tips: String?
) : Parcelable
