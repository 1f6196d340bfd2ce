/*
 * One range filter choice: a required title plus optional min_value and max_value bounds,
 * parcelable and mapped to JSON.
 */
package com.netease.huajia.artist_filter.advanced.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ArtistRangeFilterOption(
    @Json(name = "title") val title: String,
    @Json(name = "min_value") val minValue: Long?,
    @Json(name = "max_value") val maxValue: Long?,
): Parcelable
