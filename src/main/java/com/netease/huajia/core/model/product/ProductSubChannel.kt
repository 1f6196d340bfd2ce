/*
 * Holds one product sub-channel: a required id and name, plus an optional display name and an
 * optional icon, read from JSON by Moshi and passable in Android Parcels.
 */
package com.netease.huajia.core.model.product

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductSubChannel(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "show_name")
    val nameWithFirstChannel: String?,
    @Json(name = "icon")
    val icon: String?,
) : Parcelable {
}
