/*
 * Holds a required value string and a name read from the JSON key "title", and is parcelable so it
 * can travel between Android components.
 */
package com.netease.huajia.home_products.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductArtistSubType(
    @Json(name = "value")
    val value: String,
    @Json(name = "title")
    val name: String,
): Parcelable
