/*
 * A parcelable tip with a required title and an optional list of text lines read from the JSON key
 * "content_list".
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TipWithNonHighlightedContentList(
    @Json(name = "title") val title: String,
    @Json(name = "content_list") val contents: List<String>?,
) : Parcelable
