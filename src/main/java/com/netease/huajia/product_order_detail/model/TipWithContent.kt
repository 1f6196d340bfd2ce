/*
 * A titled tip with optional text, parcelable for Android and mapped from JSON where only the
 * title is required.
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TipWithContent(
    @Json(name = "title") val title: String,
    @Json(name = "content") val content: String?,
) : Parcelable
