/*
 * A parcelable tip with a required title, an optional list of text lines under JSON "content" and
 * an optional integer list under "highlights".
 */
package com.netease.huajia.product_order_detail.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TipWithListContent(
    @Json(name = "title") val title: String,
    @Json(name = "content") val contents: List<String>?,
    @Json(name = "highlights") val highlightIndexOfContents: List<Int>?,
) : Parcelable
