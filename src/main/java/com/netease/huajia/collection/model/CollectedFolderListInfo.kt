/*
 * Holds two counts read from create_count and follow_count, kept as the strings received.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFolderListInfo(
    @Json(name = "create_count")
    val createdFolderCount: String,
    @Json(name = "follow_count")
    val followedFolderCount: String
)
