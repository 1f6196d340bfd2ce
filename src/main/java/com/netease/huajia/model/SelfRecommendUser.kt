/*
 * Holds three required strings, uid, avatar and name, that can be read from JSON and written to a
 * Parcel.
 */
package com.netease.huajia.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class SelfRecommendUser(
    @Json(name = "uid") val uid: String,
    @Json(name = "avatar") val avatar: String,
    @Json(name = "name") val name: String
) : Parcelable
