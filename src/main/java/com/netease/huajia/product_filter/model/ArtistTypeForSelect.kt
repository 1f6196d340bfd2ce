/*
 * Carries two nullable lists of filter options, read from JSON keys sub_types and auth_types, and
 * is Parcelable for passing between Android components.
 */
package com.netease.huajia.product_filter.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ArtistTypeForSelect(
    @Json(name = "sub_types")
    val artistGrowthLevels: List<ProductCommonFilterOption>?,
    @Json(name = "auth_types")
    val artistCreateTypes: List<ProductCommonFilterOption>?
) : Parcelable
