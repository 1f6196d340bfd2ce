/*
 * Moshi model for a payload whose only field, the collected-folder list, is read from the
 * goods_folder_list key.
 */
package com.netease.huajia.ui.info.detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.collection_base.model.CollectedFolderForList

@JsonClass(generateAdapter = true)
data class UserCollectedFoldersPayload(
    @Json(name = "goods_folder_list")
    val folders: List<CollectedFolderForList>
)
