/*
 * Maps one banner from JSON: the image and id must be present and non-null, while the link and
 * share info may be null.
 */
package com.netease.huajia.core.model.banner

import com.netease.huajia.core.model.share.ShareInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Banner(
    @param:Json(name = "img") val image: String,
    @param:Json(name = "link") val link: String?,
    @param:Json(name = "id") val id: Int,
    @param:Json(name = "share_info") val shareInfo: ShareInfo?
)
