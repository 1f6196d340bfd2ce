/*
 * Response body whose folder list, under goods_folder_list, is required.
 */
package com.netease.huajia.collection_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectedFoldersPayload(
    @Json(name = "goods_folder_list") val folders: List<CollectedFolderForList>,
)
