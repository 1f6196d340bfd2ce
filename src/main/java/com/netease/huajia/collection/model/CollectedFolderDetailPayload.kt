/*
 * Bundles a folder detail and its share extras, read from the JSON keys folder and extras.
 */
package com.netease.huajia.collection.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFolderDetailPayload(
    @Json(name = "folder")
    val folderDetail: CollectedFolderDetail,
    @Json(name = "extras")
    val extras: CollectedFolderDetailExtras
)
