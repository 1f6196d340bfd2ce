/*
 * Holds the collected folder list from goods_folder_list and optional count information from the
 * extras key, which may be missing or null.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFoldersPayload(
    @Json(name = "goods_folder_list")
    val folders: List<CollectedFolderForList>,
    @Json(name = "extras")
    val collectedFolderListInfo: CollectedFolderListInfo?
)
