/*
 * Carries the required list of collected folders from the JSON key goods_folder_list; the list may
 * be empty but never null.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.collection_base.model.CollectedFolderForList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserCollectedFoldersPayload(
    @Json(name = "goods_folder_list")
    val folders: List<CollectedFolderForList>
)
