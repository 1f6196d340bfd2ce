/*
 * Moshi- and Parcelable-ready filter option that pairs a value with its display title and an
 * optional preselection flag, which defaults to null.
 */
package com.netease.huajia.artist_filter.advanced.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ArtistCommonFilterOption(
    @Json(name = "value")
    val value: String,
    @Json(name = "title")
    val name: String,
    @Json(name = "default")
    val defaultSelected: Boolean? = null,
) : Parcelable {

}
