/*
 * One selectable filter option: value and title are required strings, and default is optional.
 * Parcelable for passing between Android components.
 */
package com.netease.huajia.product_filter.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class ProductCommonFilterOption(
    @Json(name = "value")
    val value: String,
    @Json(name = "title")
    val name: String,
    @Json(name = "default")
    val defaultSelected: Boolean?
) : Parcelable
