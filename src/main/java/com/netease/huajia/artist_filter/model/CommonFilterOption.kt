/*
 * Pairs a filter option's display title with its value; Moshi reads it from JSON, and Android
 * parcels it.
 */
package com.netease.huajia.artist_filter.model

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class CommonFilterOption(
    @Json(name = "title")
    val title: String,
    @Json(name = "value")
    val value: String
): Parcelable
