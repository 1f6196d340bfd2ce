/*
 * Describes a product zone with required icon and name strings, an optional area type, and an
 * optional default filter read from the nested JSON "query" object.
 */
package com.netease.huajia.home_products.model

import android.os.Parcelable
import area.AreaType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductZone(
    @Json(name = "icon")
    val icon: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "area_type")
    val type: AreaType?,
    @Json(name = "query")
    val defaultFilter: ProductZoneFilterData?,
): Parcelable
