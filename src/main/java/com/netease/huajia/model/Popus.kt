/*
 * Moshi model of a popup with button text and color, image, link and share info, where every field
 * may be null.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.share.ShareInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Popus(
    @Json(name = "btn_title") val btnText: String?,
    @Json(name = "btn_color") val btnColor: String?,
    @Json(name = "img") val image: String?,
    @Json(name = "link") val link: String?,
    @Json(name = "share_info") val shareInfo: ShareInfo?
)
