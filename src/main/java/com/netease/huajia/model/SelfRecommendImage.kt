/*
 * Parcelable model holding one image URL of a listing, taken from the JSON key file_url.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class SelfRecommendImage(
    @Json(name = "file_url")
    val fileUrl: String
) : Parcelable
