/*
 * Wraps the share link that comes with a folder detail.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFolderDetailExtras(
    @Json(name = "share_url")
    val shareUrl: String
)
